/*
 * Robolectric tests for the base utilities. They cover Utils' time-window and JSON-key checks, its
 * once-a-day dialog flags and stored AppUpdate, ScheduledWorker's fixed-rate runs, the
 * TipsConfirmDialog countdown, per-user rows in OrderDao, and VolleyRequest's reply parsing plus a
 * real POST to the stub SdkServer. Each test uses the Robolectric application as its context.
 */
package cn.draritro.gamesdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.draritro.gamesdk.base.db.OrderDao;
import cn.draritro.gamesdk.base.db.bean.OrderBean;
import cn.draritro.gamesdk.base.entity.AppUpdate;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.http.VolleyRequest;
import cn.draritro.gamesdk.base.util.log.LogMode;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downTimeAndJsonKeys() throws Exception {
        // The current time is in milliseconds, 1,700,000,000 s. The epoch-second window 1699999000
        // to 1700001000 contains it, while a window starting at 1700001000 does not. Formatted
        // date-time strings are accepted too, and unparseable strings give false.
        long now = 1_700_000_000_000L;
        assertTrue(Utils.checkDownTime(now, "1699999000", "1700001000"));
        assertFalse(Utils.checkDownTime(now, "1700001000", "1700002000"));
        assertTrue(Utils.checkDownTime(now, "2023-11-14 00:00:00", "2023-11-16 00:00:00"));
        assertFalse(Utils.checkDownTime(now, "", "soon"));

        JSONObject json = new JSONObject("{\"a\":1,\"b\":null}");
        // A key whose value is JSON null counts as absent, and a null object gives false.
        assertTrue(Utils.hasJsonKey(json, "a"));
        assertFalse(Utils.hasJsonKey(json, "b"));
        assertFalse(Utils.hasJsonKey(json, "c"));
        assertFalse(Utils.hasJsonKey(null, "a"));
    }

    @Test
    public void onceADayDialogAndStoredUpdate() {
        // The first check for a type id returns true and the second returns false. The
        // update-dialog check is separate and still returns true.
        assertTrue(Utils.getDialogShowTimeByTypeId(context, "#"));
        assertFalse(Utils.getDialogShowTimeByTypeId(context, "#"));
        assertTrue(Utils.getUpdateDialogShowTime(context));

        // The positional arguments come back as last_app_version "1.0", update_type 2 and task_id
        // 33 after the store-and-read cycle.
        Utils.setAppUpdateInfo(context, new AppUpdate("1.0", "http://u/app.apk", 1, 0, 7, 2, 33, "t", "c"));
        AppUpdate update = Utils.getAppUpdateInfo(context);
        assertEquals("1.0", update.last_app_version);
        assertEquals(33, update.task_id);
        assertEquals(2, update.update_type);
    }

    @Test
    public void workerRunsAtFixedRateUntilCancelled() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // One thread, no initial delay and a 20 ms period give about eight runs in 150 ms; asking
        // for at least 3 leaves room for scheduling lag. After cancel the count must stay flat for
        // another 100 ms.
        ScheduledWorker worker = new ScheduledWorker(1);
        worker.invokeAtFixedRate(runs::incrementAndGet, 0, 20, TimeUnit.MILLISECONDS);
        Thread.sleep(150);
        worker.cancel();
        int counted = runs.get();
        assertTrue(counted >= 3);
        Thread.sleep(100);
        assertEquals(counted, runs.get());
    }

    @Test
    public void countDownClicksTheLeftButtonOfTheConfirmDialog() {
        AtomicInteger left = new AtomicInteger();
        // The first listener, for "ok", does nothing, and the second, for "exit", counts presses.
        TipsConfirmDialog dialog = TipsConfirmDialog.newNoticeDialog(RuntimeEnvironment.getApplication(), "t", "c",
                v -> { }, "ok", v -> left.incrementAndGet(), "exit");
        dialog.show();
        dialog.startCountDown();
        // The countdown advances on the main looper's clock: nothing fires after 9 s, and one
        // automatic press has happened by 11 s.
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertEquals(0, left.get());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(1, left.get());
    }

    @Test
    public void orderStoreKeepsOrdersPerUser() throws Exception {
        // Orders for two users go in, and only u1's JSON is updated. getList filters by user, so
        // u1 sees its single row carrying the new pay_balance. delete returns the number of rows
        // removed.
        OrderDao dao = new OrderDao(context);
        OrderBean order = new OrderBean("u1", "c", "http://n", new JSONObject("{\"order_amount\":600}"), 5L, 0);
        order.id = dao.insert(order);
        dao.insert(new OrderBean("u2", "c", "http://n", new JSONObject(), 6L, 0));
        order.jsonData.put("pay_balance", 60);
        dao.updateJsondata(order);

        List<OrderBean> list = dao.getList("u1");
        assertEquals(1, list.size());
        assertEquals(60, list.get(0).jsonData.getInt("pay_balance"));
        assertEquals(1, dao.delete(order.id));
        assertTrue(dao.getList("u1").isEmpty());
    }

    @Test
    public void replyEnvelopeAndServerRoundTrip() throws Exception {
        // Object data becomes its JSON text, string data is kept as is, missing data becomes "",
        // and a non-JSON body gives code -1.
        assertEquals("{\"x\":1}", VolleyRequest.parse("{\"code\":0,\"msg\":\"ok\",\"data\":{\"x\":1}}").data);
        assertEquals("s", VolleyRequest.parse("{\"code\":3,\"msg\":\"m\",\"data\":\"s\"}").data);
        assertEquals("", VolleyRequest.parse("{\"code\":0,\"msg\":\"m\"}").data);
        assertEquals(-1, VolleyRequest.parse("<html>").code);

        // The stub server listens on 18765, the same port the other tests use. The wait allows up
        // to 100 × 50 ms, 5 s in all, idling the main looper so the callback can be delivered.
        int port = stubserver.SdkServer.start(18765).port;
        ResultInfo[] reply = new ResultInfo[1];
        new VolleyRequest().post(context, "http://127.0.0.1:" + port + "/v1/fuse/privacyConfig",
                new JSONObject().put("common", new JSONObject().put("package_id", "1")),
                info -> reply[0] = info, LogMode.INIT);
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, reply[0].code);
        assertEquals(1, new JSONObject(reply[0].data).getJSONObject("privacy").getInt("enable"));
    }
}
