/*
 * Robolectric tests of the shared tools. They cover PropertiesUtil and FileUtils reading assets,
 * SPUtils typed preferences and its once-per-day dialog check, and DownloadJob resuming a partial
 * file from a local HttpServer. PermissionsGrantActivity is checked for how it splits permissions
 * into allowed and denied. Results that arrive later are awaited by polling, with the main looper
 * idled between tries, so that callbacks posted to the main thread are delivered while the test
 * thread waits.
 */
package cn.draritro.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.draritro.tools.download2.DownloadJob;
import cn.draritro.tools.download2.DownloadJobListener;
import cn.draritro.tools.permission.PermissionsGrantActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Up to 400 tries of 25 ms each, about ten seconds, then asserts the condition so that a
     * timeout fails the test.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void propertiesUtilReadsTheAppConfig() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("http://127.0.0.1:18765", PropertiesUtil.getValue4Properties(app, "fuse_cfg.properties", "3KWAN_SERVER_URL"));
        assertEquals("1001", PropertiesUtil.getValue4Properties(app, "fuse_cfg.properties", "3KWAN_GAMEID"));
        // A missing key, a missing file and a null context all give null instead of an exception.
        assertNull(PropertiesUtil.getValue4Properties(app, "fuse_cfg.properties", "NO_SUCH_KEY"));
        assertNull(PropertiesUtil.getValue4Properties(app, "missing.properties", "3KWAN_GAMEID"));
        assertNull(PropertiesUtil.getValue4Properties(null, "fuse_cfg.properties", "3KWAN_GAMEID"));
        assertTrue(FileUtils.isExistInAssets(app, "fuse_cfg.properties"));
    }

    @Test
    public void spUtilsKeepsTypesAndShowsADialogOncePerDay() {
        Application app = RuntimeEnvironment.getApplication();
        // The default comes back while the key is unset, and the type of the default decides the
        // type read back, so a long default returns the long written below.
        assertEquals(0L, SPUtils.get(app, "permission_tips_show_time", 0L));
        SPUtils.put(app, "permission_tips_show_time", 1700000000000L);
        SPUtils.put(app, "flag", true);
        SPUtils.put(app, "count", 3);
        SPUtils.put(app, "name", "moved");
        assertEquals(1700000000000L, SPUtils.get(app, "permission_tips_show_time", 0L));
        assertEquals(true, SPUtils.get(app, "flag", false));
        assertEquals(3, SPUtils.get(app, "count", 0));
        assertEquals("moved", SPUtils.get(app, "name", ""));
        // getSp returns an empty string for these unwritten arguments.
        assertEquals("", SPUtils.getSp(app, "log_local_list", "data"));

        // The first check of a name answers true and records it, so a second check the same day
        // answers false; each name is tracked on its own.
        assertTrue(SPUtils.getDialogShowTimeByName(app, "login_after_notice"));
        assertFalse(SPUtils.getDialogShowTimeByName(app, "login_after_notice"));
        assertTrue(SPUtils.getDialogShowTimeByName(app, "kkk_fuse_real_name_dialog"));
    }

    @Test
    public void downloadJobResumesAPartialFileAndReportsItsStates() throws Exception {
        // 100000 random bytes from seed 7, so the content is the same on every run.
        final byte[] apk = new byte[100000];
        new Random(7).nextBytes(apk);
        final List<String> ranges = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // The offset comes from the Range header with its non-digits stripped, e.g.
            // bytes=40000- gives 40000, answered by a 206 with the remaining 60000 bytes. Without
            // Range the server sends everything with a 200.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, from, apk.length - from);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            File dir = Files.createTempDirectory("apks").toFile();
            // The target's .tmp sibling is pre-filled with the first 40000 bytes, and the job is
            // expected to resume from there.
            File file = new File(dir, "game_.apk");
            try (FileOutputStream out = new FileOutputStream(new File(dir, "game_.apk.tmp"))) {
                out.write(apk, 0, 40000);
            }
            final List<Integer> states = new ArrayList<>();
            final long[] downloaded = {0};
            DownloadJobListener listener = new DownloadJobListener() {
                @Override
                public void onDownloading(DownloadJob job, long size) {
                    downloaded[0] = size;
                }

                @Override
                public void onDownloadStateChanged(DownloadJob job, int state) {
                    states.add(state);
                }
            };
            DownloadJob job = new DownloadJob(activity, base + "/game.apk", file, 1);
            job.setDownloadJobListener(listener);
            job.start();
            await(() -> states.contains(DownloadJob.STATE_COMPLETED) || states.contains(DownloadJob.STATE_ERROR));

            // Exactly one request, starting at byte 40000, was made, and the finished file equals
            // the whole array. So the partial bytes were kept and the rest appended, and
            // onDownloading reported the full length.
            assertEquals("[1, 2, 4]", states.toString());
            assertEquals("[bytes=40000-]", ranges.toString());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertTrue(SDCardUtils.isApkFileExists(file));
            assertEquals(100, job.getProgress());
            assertEquals(apk.length, downloaded[0]);

            states.clear();
            // The server has no /other.apk context, so HttpServer answers 404; this job must end
            // in an error state and leave no apk file.
            File missing = new File(dir, "other_.apk");
            DownloadJob failing = new DownloadJob(activity, base + "/other.apk", missing, 1);
            failing.setDownloadJobListener(listener);
            failing.start();
            await(() -> states.contains(DownloadJob.STATE_ERROR));
            assertEquals("[1, 5]", states.toString());
            assertFalse(SDCardUtils.isApkFileExists(missing));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void permissionScreenReportsAllowedAndDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Neither permission is granted at first, so the check is false and grantPermissions
        // starts PermissionsGrantActivity.
        assertFalse(PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions));
        final String[][] result = new String[2][];
        PermissionsGrantActivity.grantPermissions(activity, permissions, (allowed, denied) -> {
            result[0] = allowed;
            result[1] = denied;
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsGrantActivity.class.getName(), started.getComponent().getClassName());

        PermissionsGrantActivity screen = Robolectric.buildActivity(PermissionsGrantActivity.class, started).setup().get();
        assertArrayEquals(permissions, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Results for request code 1024 are mixed. The callback receives the granted permission as
        // allowed and the denied one as denied, and the screen finishes.
        screen.onRequestPermissionsResult(1024, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, result[0]);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, result[1]);
        assertTrue(screen.isFinishing());

        // Once the application grants both permissions, the static check turns true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        assertTrue(PermissionsGrantActivity.checkAllPermissionsGranted(activity, permissions));
    }
}
