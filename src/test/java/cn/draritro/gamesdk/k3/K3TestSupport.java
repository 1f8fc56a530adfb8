/*
 * Base class for 3k core tests that runs the same setup before each test. The setup points the
 * user-center, user and pay hosts at the local SdkServer, mounts external storage and lets the
 * floating-window service bind. It then starts KKKCoreManager with a callback that appends each
 * result code and its parsed JSON to two lists. Session state is reset and the login types set to
 * account and phone code, then both lists are cleared so tests see only their own results.
 */
package cn.draritro.gamesdk.k3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.base.inter.K3Callback;
import cn.draritro.gamesdk.k3.floating.K3FloatingWindowService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.SdkServer;

/**
 * The 3k core set up as the channel service does (hosts from the server stand-in, the channel config, a callback
 * that records the results), and the waiting for server replies.
 */
public abstract class K3TestSupport {
    /**
     * Static so the static configure can build the menu URL; each setUpCore sets it again from the
     * port the server reports.
     */
    protected static String server;
    protected final List<Integer> codes = new ArrayList<Integer>();
    protected final List<JSONObject> results = new ArrayList<JSONObject>();
    protected Activity game;

    @Before
    public void setUpCore() throws Exception {
        server = "http://127.0.0.1:" + SdkServer.start(18765).port;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HostBase.KKK_UCENTER_HOST = server;
        HostBase.GNUSER_HOST = server;
        HostBase.KKK_KPAY_HOST = server;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, K3FloatingWindowService.class),
                Robolectric.buildService(K3FloatingWindowService.class).create().get().onBind(null));
        KKKCoreManager.getInstance().init(game, new K3Callback() {
            @Override
            public void onResult(int code, String data) {
                codes.add(code);
                try {
                    // A result whose data is not JSON fails the test.
                    results.add(new JSONObject(data));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, null);
        // The session fields are static, so without this reset a session from one test would carry
        // into the next.
        KKKCoreSession.mSession = null;
        KKKCoreSession.sessionInvalid = false;
        configure("account", "phone_code");
        // Clears whatever results init and configure produced before the test itself runs.
        codes.clear();
        results.clear();
    }

    /** The channel config as the fuse init hands it over ("sysInitInfo"). */
    protected static void configure(String... loginTypes) throws Exception {
        JSONObject loginCfg = new JSONObject().put("login_types", new org.json.JSONArray(loginTypes));
        KKKCoreManager.getInstance().sysInitInfo(new JSONObject().put("login_cfg", loginCfg)
                .put("floating", new JSONObject("{\"menu\":[{\"name\":\"精选\",\"url\":\"" + server
                        + "/v5/web/featured?a=a\"},{\"name\":\"账号\",\"url\":\"\"},{\"name\":\"红包\",\"url\":\"\"}]}")));
    }

    /** Runs the main looper until the condition holds (server replies come back on it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, draining the looper before each check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected static View view(Activity activity, String name) {
        // Looks the id up by name in the activity's package; a name with no id gives 0, and
        // findViewById then returns null.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }
}
