/*
 * Sends game lifecycle and payment events to one advertising-channel plugin, chosen from a numeric
 * id in the app manifest, and decides for each event whether to report it. initApplication picks
 * the plugin and starts a five-minute poll for a server-side strategy list. setReportEvents
 * supplies the list of events the plugin reports directly, and onActive is held back until that
 * list arrives, then replayed. Events in the report list go straight to the plugin; events in the
 * strategy list are first checked with the server and reach the plugin only when the reply carries
 * event equal to 1, so an event in both lists can be reported twice. Order polling feeds finished
 * orders back into onOrderSuccess.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.base.util.ScheduledWorker;
import cn.draritro.gamesdk.fuse.media.plugins.BaiDuActionPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.BiBiSdkPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.GdtActionPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.IQiYiPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.KuaiShouPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.TouTiaoPlugin;
import cn.draritro.gamesdk.fuse.media.plugins.UCPlugin;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaSdk {

    /**
     * Created on the first getInstance call; all the state below lives in this one object for the
     * whole process.
     */
    private static MediaSdk instance = null;
    /**
     * Device id loaded from preferences at init; a server reply may fill it only while it is
     * empty, and the new value is then persisted.
     */
    String mUniqueDevice;
    /**
     * Null until initApplication finds a known plugin id; every public entry point returns early
     * while it is null, so calls made before init are dropped.
     */
    IMediaPlugin mMediaPlugin = null;

    /**
     * Events the plugin reports directly; set only by setReportEvents, from the map entry keyed by
     * the plugin name.
     */
    List<String> mReportEvents = null;
    /**
     * Events that need a server check before reporting; replaced by each successful strategy poll,
     * and set to null when the server returns an empty array.
     */
    List<String> mStrategyEvents = null;
    /**
     * Together with the next flag, this lets onActive and setReportEvents arrive in either order:
     * onActive records that it ran, and setReportEvents replays it once the report list is known.
     */
    boolean isOnActiveCall = false;
    boolean isSetReportEventsCall = false;
    /**
     * Holds the first activity passed to onActive, without keeping it alive, for the replay in
     * setReportEvents; later activities do not replace it.
     */
    WeakReference<Activity> mRef = null;

    public static MediaSdk getInstance() {
        if (instance == null) {
            instance = new MediaSdk();
        }
        return instance;
    }

    private MediaSdk() {

    }

    /**
     * Maps the manifest id to a channel plugin. Ids 2 and 5, and any id not listed, yield null,
     * which leaves the whole SDK inactive.
     */
    private IMediaPlugin newMediaPlugin(Context context, int id) {
        IMediaPlugin plugin = null;
        switch (id) {
            case 0:
                plugin = new TouTiaoPlugin(context);
                break;
            case 1:
                plugin = new GdtActionPlugin(context);
                break;
            case 3:
                plugin = new KuaiShouPlugin(context);
                break;
            case 4:
                plugin = new UCPlugin(context);
                break;
            case 6:
                plugin = new BaiDuActionPlugin(context);
                break;
            case 7:
                plugin = new BiBiSdkPlugin(context);
                break;
            case 8:
                plugin = new IQiYiPlugin(context);
                break;
        }

        return plugin;
    }

    /**
     * A negative id, from missing meta-data or a failed lookup, stops before the request host or
     * device id is set up. Example: id 3 builds a KuaiShouPlugin, initializes it, then starts
     * strategy polling.
     */
    public void initApplication(final Application context) {
        int pluginId = MediaUtils.getPluginId(context);
        if (pluginId < 0) {
            return;
        }

        MediaRequest.initMediaHost(context);
        mUniqueDevice = MediaUtils.getUniqueDevice(context);
        mMediaPlugin = newMediaPlugin(context, pluginId);
        if (mMediaPlugin == null) {
            return;
        }
        mMediaPlugin.initApplication(context);
        // Strategy polling starts only after the plugin exists, because each request carries the
        // plugin name.
        requestStrategyEvents(context);
    }

    /**
     * Activation report. The activity is remembered, and the report waits until setReportEvents
     * has supplied the report list.
     */
    public void onActive(final Activity context) {
        if (mMediaPlugin == null) {
            return;
        }
        if (mRef == null) {
            mRef = new WeakReference<>(context);
        }
        // Set before the early return so that setReportEvents knows it must replay this call.
        isOnActiveCall = true;
        if (!isSetReportEventsCall) {
            MediaLog.d("onActive在setReportEvents之前不调用");
            return;
        }
        if (mReportEvents != null && mReportEvents.contains("active")) {
            mMediaPlugin.onActive(context);
        }
        // Strategy path: the server decides for each call, and the reply arrives asynchronously.
        if (mStrategyEvents != null && mStrategyEvents.contains("active")) {
            MediaRequest.requestEvent(context, mMediaPlugin.getPluginName(), "active", mUniqueDevice, null, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    try {
                        // A non-zero code means the server declined or failed; nothing is reported
                        // and the device id is left unchanged.
                        if (resultInfo.code != 0) {
                            return;
                        }
                        JSONObject object = new JSONObject(resultInfo.data);
                        // The server's device id is adopted only if none is stored yet, so a reply
                        // never overwrites an existing id.
                        if (object.has("unique_device") && TextUtils.isEmpty(mUniqueDevice)) {
                            mUniqueDevice = object.getString("unique_device");
                            MediaUtils.setUniqueDevice(context, mUniqueDevice);
                        }
                        // Only event == 1 triggers the report; a missing key or any other value
                        // just logs the switch as off.
                        if (object.has("event") && object.getInt("event") == 1) {
                            MediaLog.d(">>>active 开");
                            mMediaPlugin.onActive(context);
                        } else {
                            MediaLog.d(">>>active 关");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        // 次日留存上报（不用于策略中心）
        if (mReportEvents != null &&  mReportEvents.contains("lifetime") && isSecondStay(context)) {
            // Sent through the plugin's generic event hook. isSecondStay sets its stored flag when
            // it returns true, so this fires at most once per stored activation record.
            onExtEvent(context, "lifetime", null);
        }
    }

    /**
     * Same two paths as onActive but with no waiting: if the report list has not arrived, register
     * is reported only when the strategy list already contains it.
     */
    public void onRegister(final Context context) {
        if (mMediaPlugin == null) {
            return;
        }
        if (mReportEvents != null && mReportEvents.contains("register")) {
            mMediaPlugin.onRegister(context);
        }
        if (mStrategyEvents != null && mStrategyEvents.contains("register")) {
            MediaRequest.requestEvent(context, mMediaPlugin.getPluginName(), "register", mUniqueDevice, null, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    try {
                        if (resultInfo.code != 0) {
                            return;
                        }
                        JSONObject object = new JSONObject(resultInfo.data);
                        if (object.has("unique_device") && TextUtils.isEmpty(mUniqueDevice)) {
                            mUniqueDevice = object.getString("unique_device");
                            MediaUtils.setUniqueDevice(context, mUniqueDevice);
                        }
                        if (object.has("event") && object.getInt("event") == 1) {
                            MediaLog.d(">>>register 开");
                            mMediaPlugin.onRegister(context);
                        } else {
                            MediaLog.d(">>>register 关");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * The int amount becomes a string, e.g. 600 becomes "600". The callback captures the same map,
     * so a report approved by the server sends the same values as the direct path.
     */
    public void onOrder(final Context context, final String orderNo, final int amount) {
        if (mMediaPlugin == null) {
            return;
        }

        final Map<String, String> map = new HashMap<>();
        map.put("amount", amount + "");
        map.put("order_id", orderNo);
        if (mReportEvents != null && mReportEvents.contains("order")) {
            mMediaPlugin.onOrder(context, map);
        }
        if (mStrategyEvents != null && mStrategyEvents.contains("order")) {
            // Payload for the server check; if a put fails, whatever was built is still sent.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("amount", amount + "");
                jsonObject.put("order_id", orderNo);
            }catch (Exception e) {
                e.printStackTrace();
            }

            // The reply is handled later and independently of the direct report above, so the
            // server check neither blocks nor cancels it.
            MediaRequest.requestEvent(context, mMediaPlugin.getPluginName(), "order", mUniqueDevice, jsonObject, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    try {
                        if (resultInfo.code != 0) {
                            return;
                        }
                        JSONObject object = new JSONObject(resultInfo.data);
                        if (object.has("unique_device") && TextUtils.isEmpty(mUniqueDevice)) {
                            mUniqueDevice = object.getString("unique_device");
                            MediaUtils.setUniqueDevice(context, mUniqueDevice);
                        }
                        if (object.has("event") && object.getInt("event") == 1) {
                            MediaLog.d(">>>order 开");
                            mMediaPlugin.onOrder(context, map);
                        } else {
                            MediaLog.d(">>>order 关");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Takes the amount already as a string, so it can be fed straight from cached orders whose
     * price is stored as text; otherwise it works like onOrder under the name order_success.
     */
    public void onOrderSuccess(final Context context, final String orderNo, final String amount) {
        if (mMediaPlugin == null) {
            return;
        }

        final Map<String, String> map = new HashMap<>();
        map.put("amount", amount);
        map.put("order_id", orderNo);
        if (mReportEvents != null && mReportEvents.contains("order_success")) {
            mMediaPlugin.onOrderSuccess(context, map);
        }
        if (mStrategyEvents != null && mStrategyEvents.contains("order_success")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("amount", amount);
                jsonObject.put("order_id", orderNo);
            }catch (Exception e) {
                e.printStackTrace();
            }

            MediaRequest.requestEvent(context, mMediaPlugin.getPluginName(), "order_success", mUniqueDevice, jsonObject, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    try {
                        if (resultInfo.code != 0) {
                            return;
                        }
                        JSONObject object = new JSONObject(resultInfo.data);
                        if (object.has("unique_device") && TextUtils.isEmpty(mUniqueDevice)) {
                            mUniqueDevice = object.getString("unique_device");
                            MediaUtils.setUniqueDevice(context, mUniqueDevice);
                        }
                        if (object.has("event") && object.getInt("event") == 1) {
                            MediaLog.d(">>>order_success 开");
                            mMediaPlugin.onOrderSuccess(context, map);
                        } else {
                            MediaLog.d(">>>order_success 关");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Login, logout and role login skip both lists and go straight to the plugin whenever one
     * exists.
     */
    public void onUserLogin(Context context, String userId) {
        if (mMediaPlugin == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        mMediaPlugin.onUserLogin(context, map);
    }

    public void onUserLogout(Context context) {
        if (mMediaPlugin == null) {
            return;
        }
        mMediaPlugin.onUserLogout(context, null);
    }

    public void onRoleLogin(Context context, String roleId, String level) {
        if (mMediaPlugin == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("role_id", roleId);
        map.put("level", level);
        mMediaPlugin.onRoleLogin(context, map);
    }

    /**
     * The server payload carries only the role id, with null replaced by an empty string; the
     * plugin map keeps the raw values, level included.
     */
    public void onRoleCreate(final Context context, String roleId, String level) {
        if (mMediaPlugin == null) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("role_id", roleId);
        map.put("level", level);
        if (mReportEvents != null && mReportEvents.contains("create_role")) {
            mMediaPlugin.onRoleCreate(context, map);
        }
        if (mStrategyEvents != null && mStrategyEvents.contains("create_role")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("role_id", roleId == null ? "" : roleId);
            }catch (Exception e) {
                e.printStackTrace();
            }

            MediaRequest.requestEvent(context, mMediaPlugin.getPluginName(), "create_role", mUniqueDevice, jsonObject, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    try {
                        if (resultInfo.code != 0) {
                            return;
                        }
                        JSONObject object = new JSONObject(resultInfo.data);
                        if (object.has("unique_device") && TextUtils.isEmpty(mUniqueDevice)) {
                            mUniqueDevice = object.getString("unique_device");
                            MediaUtils.setUniqueDevice(context, mUniqueDevice);
                        }
                        if (object.has("event") && object.getInt("event") == 1) {
                            MediaLog.d(">>>create_role 开");
                            mMediaPlugin.onRoleCreate(context, map);
                        } else {
                            MediaLog.d(">>>create_role 关");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Unlike role creation, the server payload also carries the level; both fields fall back to an
     * empty string when null.
     */
    public void onRoleUpgrade(final Context context, String roleId, String level) {
        if (mMediaPlugin == null) {
            return;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("role_id", roleId);
        map.put("level", level);
        if (mReportEvents != null && mReportEvents.contains("role_upgrade")) {
            mMediaPlugin.onRoleUpgrade(context, map);
        }
        if (mStrategyEvents != null && mStrategyEvents.contains("role_upgrade")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("role_id", roleId == null ? "" : roleId);
                jsonObject.put("level", level == null ? "" : level);
            }catch (Exception e) {
                e.printStackTrace();
            }

            MediaRequest.requestEvent(context, mMediaPlugin.getPluginName(), "role_upgrade", mUniqueDevice, jsonObject, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    try {
                        if (resultInfo.code != 0) {
                            return;
                        }
                        JSONObject object = new JSONObject(resultInfo.data);
                        if (object.has("unique_device") && TextUtils.isEmpty(mUniqueDevice)) {
                            mUniqueDevice = object.getString("unique_device");
                            MediaUtils.setUniqueDevice(context, mUniqueDevice);
                        }
                        if (object.has("event") && object.getInt("event") == 1) {
                            MediaLog.d(">>>role_upgrade 开");
                            mMediaPlugin.onRoleUpgrade(context, map);
                        } else {
                            MediaLog.d(">>>role_upgrade 关");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Lifecycle calls are forwarded whenever a plugin exists; neither list gates them.
     */
    public void onPause(Activity context) {
        if (mMediaPlugin != null) {
            mMediaPlugin.onPause(context);
        }
    }

    public void onResume(Activity context) {
        if (mMediaPlugin != null) {
            mMediaPlugin.onResume(context);
        }
    }

    public void onDestroy(Activity context) {
        if (mMediaPlugin != null) {
            mMediaPlugin.onDestroy(context);
        }
    }

    /**
     * Generic pass-through, also used internally for lifetime; map may be null.
     */
    public void onExtEvent(Context context, String eventName, Map<String, Object> map) {
        if (mMediaPlugin != null) {
            mMediaPlugin.onExtEvent(context, eventName, map);
        }
    }

    /**
     * Restarts polling for every order stored in the local database. Each finished order goes
     * through onOrderSuccess, so the order_success gating still applies.
     */
    public void checkCacheOrderStatus(final Context context) {
        if (mMediaPlugin == null) {
            return;
        }

        MediaOrderDbUtils.createDB(context);
        MediaLog.d("开始轮询缓存在db中的订单信息");
        List<CacheOrderInfo> cacheOrderInfoList = MediaOrderDbUtils.queryAllData(context);
        // An empty table means the loop does nothing.
        int size = cacheOrderInfoList.size();
        for (int i = 0; i < size; i++) {
            final CacheOrderInfo cacheOrderInfo = cacheOrderInfoList.get(i);
            MediaLog.d("缓存订单号 : " + cacheOrderInfo.getOrderId() + " 开始轮询");
            // Each order is polled separately; an exception for one order is logged and the loop
            // moves on to the next.
            try {
                PollingUtils.getInstance().executePolling(context, cacheOrderInfo, new CacheOrderInfo.CacheOrderCallback() {
                    @Override
                    public void onOrderFinish(CacheOrderInfo info) {
                        onOrderSuccess(context, info.getOrderId(), info.getPrice());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the new order with the current time and two zero fields before polling. The price is
     * kept as text, e.g. 600 becomes "600", so it can be passed straight to onOrderSuccess when
     * polling completes.
     */
    public void checkNewOrderStatus(final Context context, final String orderNo, int price) {
        if (mMediaPlugin == null) {
            return;
        }
        // cache order info
        final CacheOrderInfo cacheOrderInfo = new CacheOrderInfo(orderNo, price + "", String.valueOf(System.currentTimeMillis()), 0, 0);
        MediaOrderDbUtils.insertData(context, cacheOrderInfo);
        try {
            PollingUtils.getInstance().executePolling(context, cacheOrderInfo, new CacheOrderInfo.CacheOrderCallback() {
                @Override
                public void onOrderFinish(CacheOrderInfo info) {
                    onOrderSuccess(context, info.getOrderId(), info.getPrice());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a map from plugin name to event list and keeps only this plugin's entry. Any early
     * return leaves isSetReportEventsCall false, so onActive stays on hold.
     */
    public void setReportEvents(Map<String, List<String>> map) {
        if (mMediaPlugin == null) {
            MediaLog.d("config_dataType: null (mMediaPlugin is null)");
            return;
        }
        if (map == null) {
            MediaLog.d("config_dataType: null (init return null)");
            return;
        }
        if (!map.containsKey(mMediaPlugin.getPluginName())) {
            MediaLog.d("config_dataType: null (init return does not has " + mMediaPlugin.getPluginName() + ")");
            return;
        }

        // A key that is present with a null value is still accepted and marks the list as set; the
        // checks above then treat every event as not reported directly.
        mReportEvents = map.get(mMediaPlugin.getPluginName());
        isSetReportEventsCall = true;
        MediaLog.d("config_dataType: " + mReportEvents);

        // Replays onActive if it came first. If the weak reference has been cleared, the replay is
        // skipped.
        if (isOnActiveCall && mRef != null && mRef.get() != null) {
            MediaLog.d("onActive在setReportEvents之后调用");
            onActive(mRef.get());
        }
    }

    /**
     * Called from the polling callback; it stores the list even when no plugin exists.
     */
    private void setStrategyEvents(List<String> events) {
        if (mMediaPlugin == null) {
            MediaLog.d("config_strategy: null (mMediaPlugin is null)");
        }
        mStrategyEvents = events;
        MediaLog.d("config_strategy: " + mStrategyEvents);
    }

    private void requestStrategyEvents(final Context context) {
        if (mMediaPlugin == null) {
            return;
        }
        // Only these three plugin names fetch strategy. For the others, mStrategyEvents stays null
        // and each event is decided by the report list alone.
        List<String> array = Arrays.asList("toutiao_android", "gdt_android", "kuaishou_android");
        if (!array.contains(mMediaPlugin.getPluginName())) {
            MediaLog.d("no request config_strategy for non toutiao/gdt/kuaishou");
            return;
        }

        // A one-thread worker that polls immediately and then every five minutes; nothing here
        // stops it.
        ScheduledWorker worker = new ScheduledWorker(1);
        worker.invokeAtFixedRate(() -> {
            MediaRequest.requestStrategyEvents(context, mMediaPlugin.getPluginName(), resultInfo -> {
                try {
                    // A null result, a non-zero code or data that cannot be parsed leaves the
                    // previous list in place; only a valid empty array clears it.
                    if (resultInfo != null && resultInfo.code == 0) {
                        JSONArray dataArray = new JSONArray(resultInfo.data);
                        if (dataArray.length() > 0) {
                            List<String> events = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                events.add(dataArray.getString(i));
                            }
                            setStrategyEvents(events);
                        } else {
                            setStrategyEvents(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }, 0L, 5L, TimeUnit.MINUTES);
    }

    /**
     * Keeps an activation record in preferences as a one-character flag, a two-character separator
     * and a yyyy-MM-dd date. It returns true only on the first activation on a later day while the
     * flag is 0, then sets the flag to 1, so every later call returns false.
     */
    private boolean isSecondStay(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowString = sdf.format(new Date().getTime());
        String cacheString = MediaUtils.getActiveDay(context);
        if (TextUtils.isEmpty(cacheString)) {
            // First activation ever: record the flag as 0 with today's date, and do not count it
            // as retention.
            MediaUtils.setActiveDay(context, "0||" + nowString);
            MediaLog.d("首次激活，写入缓存数据：lifetime=0，激活日=" + nowString);
            return false;
        } else {
            // Fixed offsets: index 0 is the flag, and everything from index 3 on is the date,
            // skipping the separator.
            String lifetime = cacheString.substring(0, 1);
            String date = cacheString.substring(3);
            MediaLog.d("非首次激活，读取缓存数据：lifetime=" + lifetime + "，激活日=" + date);
            // The activation day itself never counts; any other day counts, not only the next one.
            if (TextUtils.equals(date, nowString)) {
                return false;
            }
            if (TextUtils.equals(lifetime, "0")) {
                // Keeps the original activation date and only flips the flag.
                String newCacheString = "1||" + date;
                MediaLog.d("非首次激活，上报次日留存，写入缓存数据：lifetime=1，激活日=" + date);
                MediaUtils.setActiveDay(context, newCacheString);
                return true;
            } else {
                return false;
            }
        }
    }
}
