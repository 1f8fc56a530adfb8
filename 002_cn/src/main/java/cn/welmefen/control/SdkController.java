/*
 * Puts one front in place of a channel-specific SdkImpl, chosen by SdkFlag and platform id, and
 * checks its own state before passing init, login, payment, role reports, lifecycle and splash
 * calls to that impl. init registers a connectivity receiver, initializes the impl, and then
 * starts a Looper thread. That thread asks ChannelDispatcher for a maintenance window and the init
 * result, which can lead to a notice dialog or an app update. The update path downloads an APK
 * through Downloader: progress goes to handler, and NetworkReceiver pauses or resumes the
 * download. pay creates an order off the main thread under a 9000 ms timer and passes the result
 * to chargeHandler, which calls impl.pay. The shared flags initialized, updateShowing,
 * underMaintenance, roleLoginCalled and downloading decide whether later calls go ahead.
 */
package cn.welmefen.control;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.welmefen.common.api.ActivityCallback;
import cn.welmefen.common.api.ApplicationInitializer;
import cn.welmefen.common.api.ExtraParamsProvider;
import cn.welmefen.common.api.InitListener;
import cn.welmefen.common.api.RoleReporter;
import cn.welmefen.common.api.SdkActivityHandler;
import cn.welmefen.common.api.SdkCallback;
import cn.welmefen.common.api.SdkImpl;
import cn.welmefen.common.api.SdkLifecycle;
import cn.welmefen.common.download.DownloadListener;
import cn.welmefen.common.download.Downloader;
import cn.welmefen.common.entry.AppUpdate;
import cn.welmefen.common.entry.CommonBackLoginInfo;
import cn.welmefen.common.entry.ResultInfo;
import cn.welmefen.common.entry.SdkChargeInfo;
import cn.welmefen.common.entry.SdkExtendData;
import cn.welmefen.common.entry.SdkFlag;
import cn.welmefen.common.entry.SdkInitInfo;
import cn.welmefen.common.entry.SdkLoginInfo;
import cn.welmefen.common.impl.GameImpl;
import cn.welmefen.common.impl.MiImpl;
import cn.welmefen.common.impl.ChannelImpl;
import cn.welmefen.common.util.MessageDialog;
import cn.welmefen.common.util.NetworkUtils;
import cn.welmefen.common.util.NoticeAdDialog;
import cn.welmefen.common.util.SdkConfig;
import cn.welmefen.common.util.SdkLog;
import cn.welmefen.common.util.SdkUtils;
import cn.welmefen.common.util.ToastUtils;
import cn.welmefen.common.util.UpdateProgressDialog;
import cn.welmefen.control.api.ChannelDispatcher;
import cn.welmefen.control.util.BuglyHelper;
import cn.welmefen.control.util.LoadingDialogs;
import cn.welmefen.control.util.ThreadManager;
import cn.draritro.commonsdk.WelcomeAcitivity;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements all four SDK interfaces so the game can call one object. Most methods forward to
 * impl, some after checks of this class's flags, and some only when impl also implements the
 * matching interface.
 */
public class SdkController implements RoleReporter, SdkActivityHandler, SdkLifecycle, SdkImpl {

    /**
     * Filled from impl during init and copied onto the init host, which each ChannelDispatcher
     * call in this class receives. Until init reaches that step the defaults stay in place.
     */
    public String channelKey = "";
    /**
     * Stays -1 until createImpl reads it from config. pay uses it to decide whether impl or this
     * class creates the order, and impl.init receives it through SdkControl.
     */
    public int platformId  = -1;
    public String channelVersion = "0.0";
    /**
     * Set by submitExtendData and submitRoleCreate. pay only shows a reminder toast while it is
     * false; it does not stop the payment.
     */
    private boolean roleLoginCalled = false;
    /**
     * Written by the pay worker and read by the timer thread; the timeout message is posted only
     * while it is still false.
     */
    private boolean chargeFinished = false;

    /**
     * True once the user starts the download or NetworkReceiver resumes it, and false after a
     * pause or failure message 102. NetworkReceiver checks it so that start is not called on a
     * download already running.
     */
    private boolean downloading;
    /**
     * Set to true by init before impl.init is called. login, pay and isRegisteredUser return early
     * while it is false.
     */
    private boolean initialized = false;
    /**
     * Registered on the application context in init and unregistered in onDestroy through the
     * stored activity's application context.
     */
    private NetworkReceiver networkReceiver;

    /**定义初始化Handler处理一些操作**/
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // A Handler built without a Looper argument binds to the thread that constructs this
            // controller, so these branches run there. what 1 initializes impl, 100 marks the
            // download finished, 101 carries the Long progress posted by onProgress, and 102
            // reports a failed download.
            if (msg.what == 1) {
                SdkLog.printLog("init sdk");
                initialized = true;
                impl.init(activity, initInfo, callback, new SdkControl(activity, callback, impl, initInfo.getHost(), platformId));
            } else {
                if (msg.what == 100) {
                    // updateDialog is checked for null because these messages come from Downloader
                    // callbacks, which are separate from the code that assigns the dialog.
                    if (updateDialog != null) {
                        updateDialog.onDownloadFinished(null);
                    }
                } else if (msg.what == 101) {
                    if (updateDialog != null) {
                        updateDialog.setDownloadedSize((Long) msg.obj);
                    }
                } else if (msg.what == 102) {
                    // Clearing the flag lets NetworkReceiver call downloader.start again on the
                    // next connectivity broadcast that finds the network available.
                    downloading = false;
                    ToastUtils.showToast(activity, "下载失败，请检查存储权限是否为允许");
                }
            }
        }
    };

    /**
     * Set by the init worker when the current time falls inside the server's maintenance window. A
     * later init call then fails at once through onInitFail.
     */
    private boolean underMaintenance = false;//是否在维护中
    /**
     * 当前是否显示update对话框，空闲状态为false
     */
    private boolean updateShowing = true;
    /**
     * Holds the dialog shown most recently, either the maintenance notice or the init notice. The
     * maintenance dialog's click handler dismisses it through this field.
     */
    private Dialog noticeDialog;
    private UpdateProgressDialog updateDialog;
    private Downloader downloader;
    /**
     * Parsed from the init result. startApkDownload returns without acting unless is_update is 1.
     */
    private AppUpdate appUpdate;
    /**
     * The most recent role data passed to any of the three submit methods. openGmPage refuses to
     * run while this is null.
     */
    private SdkExtendData extendData;
    /**
     * The raw init response. showNoticeDialog reads its data for the init_notice object.
     */
    private ResultInfo initResult;
    /**游戏场景标志*/
    public SdkFlag flag;

    /**
     * Set for each flag in createImpl and passed to BuglyHelper.setAppInfo during init.
     */
    String buglyAppId = "";

    private SdkConfig config;
    /**
     * Built lazily by createImpl and then reused. Several methods dereference it without a null
     * check, so createImpl (through init, attachApplication or initGamesApi) must run before them.
     */
    private SdkImpl impl;
    private Activity activity;
    private Dialog loadingDialog;
    private SdkCallback callback;
    private Handler chargeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                // what 0 carries the SdkChargeInfo filled by the pay worker. Any other what, such
                // as the timer's -1, only cancels the loading dialog and shows a toast. Both can
                // arrive for one payment: after a timeout, the worker's message 0 still comes
                // later and can still reach impl.pay.
                if (msg.what == 0) {
                    SdkChargeInfo order = (SdkChargeInfo) msg.obj;

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    // A false state means order creation failed, so the message the worker set is
                    // shown and impl.pay is not called.
                    if (!order.isState()) {
                        ToastUtils.showToast(activity, order.getMsg());
                    } else {
                        try {
                            // With a config prefix "P" and order id "{123}", callBackInfo becomes
                            // "P||{123}"; without a prefix it is "{123}". The brace stripping that
                            // follows runs afterwards, so the order id becomes "123" while
                            // callBackInfo keeps its braces.
                            if (!TextUtils.isEmpty(config.getCallBackPrefix(activity))) {
                                order.setCallBackInfo(config.getCallBackPrefix(activity) + "||" + order.getOrderId());
                            }else {
                                order.setCallBackInfo(order.getOrderId());
                            }
                            order.setOrderId(order.getOrderId().replace("{", ""));
                            order.setOrderId(order.getOrderId().replace("}", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SdkLog.printLog("order====" + order.getCallBackInfo());
                        impl.pay(activity, order);
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    ToastUtils.showToast(activity, "");
                }
        }
    };

    /**
     * Only stores the flag and config. The impl is not built until createImpl runs.
     */
    public SdkController(SdkFlag flag, SdkConfig config) {
        this.flag = flag;
        this.config = config;
    }

    //初始化------------------------------------------------------
    @Override
    public void init(Activity gameActivity, SdkInitInfo sdkInitInfo, SdkCallback sdkCallback, InitListener listener) {

        // Stores the game's activity, callback and init info. Later methods read these fields, so
        // init must come before login, pay and the role reports.
        this.activity = gameActivity;
        this.callback = sdkCallback;
        this.initInfo = sdkInitInfo;

        // A maintenance window found by an earlier init blocks every later init call before any
        // impl work is done.
        if (underMaintenance) {
            this.callback.onInitFail("已经停机，停止初始化init", -1);
            return;
        }

        // createImpl returns the cached impl if one exists. A null result means no impl was built
        // for this flag and platform id, and it is reported through onInitFail.
        impl = createImpl(activity, config);
        if (impl == null) {
            this.callback.onInitFail("", -1);
            ToastUtils.showToast(activity, "");
            return;
        }
        // 接收网络监听广播
        IntentFilter filter=new IntentFilter();
        // Connectivity broadcasts drive NetworkReceiver, which pauses an APK download when the
        // network drops and resumes it when the network returns.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver=new NetworkReceiver();
        activity.getApplicationContext().registerReceiver(networkReceiver, filter);

        initialized = true;
        // impl gets a SdkControl built from the same activity, callback and host, together with
        // the platformId that createImpl read from config.
        impl.init(this.activity, initInfo, this.callback, new SdkControl(this.activity, this.callback, impl, initInfo.getHost(), platformId));

        // These values are read only after impl.init. They are copied onto the host object that
        // later ChannelDispatcher calls are given.
        channelKey = impl.getChannelKey();
        channelVersion = impl.getChannelVersion();
        SdkLog.printLog(channelKey + "|" + channelVersion);
        if (initInfo.getHost() != null) {
            initInfo.getHost().channelKey = channelKey;
            initInfo.getHost().channelVersion = channelVersion;
        }
        // BuglyHelper receives app info only when SdkUtils reports it enabled for this app; any
        // exception is printed and init goes on.
        if (null != impl && SdkUtils.isBuglyEnabled(activity)) {
            SdkLog.printLog("设置Bugly应用信息");
            try {
                BuglyHelper.setAppInfo(activity, impl, buglyAppId, "" + config.getGameId(activity), "" + config.getGameVersion(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This worker prepares its own Looper. Each branch below ends in Looper.loop() with no
        // quit call, so the thread keeps serving its message queue after init work is done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                try {
                    // The response is JSON with start_time, end_time and content. The app counts
                    // as under maintenance only when SdkUtils.isInTimeRange returns true for that
                    // window.
                    String downTime = ChannelDispatcher.getInstance(activity)
                            .downTime(initInfo.getHost());/*调用服务器维护接口*/
                    SdkLog.printLog("downTime=" + downTime);
                    if (!TextUtils.isEmpty(downTime)) {
                        JSONObject jsonObject = new JSONObject(downTime);
                        String startTime = jsonObject.getString("start_time");
                        String endTime = jsonObject.getString("end_time");
                        boolean stopTimeEffe = SdkUtils.isInTimeRange(startTime, endTime);/*判断系统时间是否在设置的时间范围内*/
                        if (stopTimeEffe) {
                            String content = jsonObject.getString("content");
                            SdkLog.printLog("服务器维护中 content=" + content);


                            underMaintenance = true;

                            // The maintenance dialog's only action finishes the activity and calls
                            // System.exit(0), so the game cannot go past it.
                            if (activity != null && !activity.isFinishing()) {
                                noticeDialog = MessageDialog.createDialog(activity, null, "",
                                        content, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                noticeDialog.dismiss();
                                                activity.finish();
                                                System.exit(0);
                                            }
                                        }, null, flag);
                                noticeDialog.show();
                            }
                        }
                    } else {
                        // An empty response is logged, and init goes on as if there were no
                        // maintenance.
                        Log.e("commonsdk", "宕机公告出现异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("commonsdk", "宕机公告出现异常");
                }

                HashMap<String, String> extraParams = null;

                // Under maintenance the init request is skipped: the callback gets onInitFail and
                // the thread idles in its Looper.
                if (underMaintenance) {
                    callback.onInitFail("", -1);
                    Looper.loop();

                    return;
                }

                // Extra params come only from impls that implement ExtraParamsProvider; otherwise
                // the map starts as null.
                if (impl instanceof ExtraParamsProvider) {
                    extraParams = ((ExtraParamsProvider) impl).getExtraParams(activity, null);
                }
                // parseAppUpdate caches the update, recording the version name installed at that
                // moment. If the cache says "1.0" and the app now reports "1.1", the cached update
                // JSON is sent as ext_update. If the versions match, only an empty or
                // provider-filled map is sent.
                AppUpdate local = SdkUtils.getCachedUpdate(activity);/*读取缓存的更新信息*/

                if (local != null) {
                    if (extraParams == null)
                        extraParams = new HashMap<>();
                    if (!local.last_app_version.equals(NetworkUtils.getVersionName(activity))) {
                        extraParams.put("ext_update", local.toJson(local));
                    }
                }
                // A non-zero code stops the flow here. updateShowing keeps its current value, and
                // login refuses to run while that value is true.
                initResult = ChannelDispatcher.getInstance(activity).sdkInit(initInfo.getHost(), extraParams);
                if (initResult.code != 0) {
                    initResult.msg = "";
                    SdkLog.printLog("");
                    ToastUtils.showToast(activity, initResult.msg);
                    Looper.loop();

                    return;
                }

                // parseAppUpdate returns null when no update is offered or when parsing fails.
                // Both cases fall into the no-update branch.
                appUpdate = parseAppUpdate(initResult);

                // With no update, clearing updateShowing lets login go ahead, and the init notice
                // is shown if there is one.
                if (appUpdate == null || appUpdate.is_update != 1) {
                    updateShowing = false;
                    showNoticeDialog();

                    if (!initialized) {
                        handler.sendEmptyMessage(1);
                    }
                    Looper.loop();
                } else {
                    // updateShowing stays true until the update dialog's second button clears it.
                    updateShowing = true;
                    if (appUpdate.content != null) {
                        appUpdate.content = appUpdate.content.replace("", "<font");
                        appUpdate.content = appUpdate.content.replace("", "</font><br/>");
                    }
                    // The opt_type values reported are 1 when an update is offered, 2 when the
                    // user starts the download, and 3 when the Downloader reports state 4.
                    reportUpdateStat(1, appUpdate);/*统计信息*/

                    // The threshold is 400 * 1024 * 1024 = 419,430,400 bytes. Below it, a forced
                    // update only shows a message dialog and never builds the download dialog.
                    boolean insufficientMemory = SdkUtils.getAvailableSize(activity) < 400 * 1024 * 1024;/*内存是否不足*/


                    // update_type 1 is the forced case. Here the download dialog's dismiss button
                    // exits the app.
                    if (appUpdate.update_type == 1) { /*强制更新*/

                        if (insufficientMemory) {
                            MessageDialog.createDialog(activity, null, "", "手机内存不足，请及时清理内存更新到新版本", null,
                                    "", flag).show();

                            Looper.loop();


                        } else {
                            downloadUpdate();
                            Looper.loop();


                        }
                    } else {
                        // update_type 2 downloads only when SdkUtils.canAutoDownload allows it;
                        // any other non-forced type is always allowed. When the download is
                        // refused, the flow matches the no-update branch.
                        boolean allow = true;
                        if (appUpdate.update_type == 2) {
                            allow = SdkUtils.canAutoDownload(activity);
                        }

                        if (allow) {

                            downloadUpdate();

                            Looper.loop();


                        } else {

                            updateShowing = false;
                            showNoticeDialog();
                            if (!initialized) {
                                handler.sendEmptyMessage(1);
                            }
                            Looper.loop();


                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Returns null when result data is empty, init_update is absent, is_update is 0, or any field
     * is missing or mistyped, since getInt and getString throw JSONException. Otherwise it fills
     * an AppUpdate and caches it.
     */
    private AppUpdate parseAppUpdate(ResultInfo result) {

        AppUpdate appUpdate = null;

        if (result == null || TextUtils.isEmpty(result.data)) return appUpdate;

        try {
            JSONObject jsonObject = new JSONObject(result.data);

            if (!jsonObject.has("init_update")) {
                return appUpdate;
            }

            JSONObject update = jsonObject.getJSONObject("init_update");

            int is_update = update.getInt("is_update");

            if (is_update == 0) return appUpdate;

            appUpdate = new AppUpdate();

            // Records the version installed when the update was parsed; the next init compares the
            // cached value with the current version.
            appUpdate.last_app_version = NetworkUtils.getVersionName(activity);
            appUpdate.is_update = is_update;
            appUpdate.update_url = update.getString("update_url");
            appUpdate.is_auto_cfg = update.getInt("is_auto_cfg");
            appUpdate.update_type = update.getInt("update_type");
            appUpdate.task_id = update.getInt("task_id");
            appUpdate.title = update.getString("title");
            appUpdate.content = update.getString("content");


            // A null, empty or literal "null" title becomes an empty title, and content in the
            // same state gets the default prompt text.
            if (appUpdate.title == null || appUpdate.title.isEmpty()
                    || appUpdate.title.equals("null")) {
                appUpdate.title = "";
            }

            if (appUpdate.content == null || appUpdate.content.isEmpty()
                    || appUpdate.content.equals("null")) {
                appUpdate.content = "有新版本发布，是否更新至新版本";
            }

            SdkUtils.saveUpdate(activity, appUpdate);/*缓存更新信息*/


        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("commonsdk", "");
            return null;
        }

        return appUpdate;
    }

    /**
     * 显示公告对话框
     */
    private void showNoticeDialog() {

        // Does nothing without init data or an init_notice object. A missing key makes getString
        // throw, which is caught and logged, and no dialog is shown.
        if (initResult == null || TextUtils.isEmpty(initResult.data)) return;


        try {
            JSONObject jsonObject = new JSONObject(initResult.data);

            if (!jsonObject.has("init_notice")) {
                return;
            }

            JSONObject update = jsonObject.getJSONObject("init_notice");

            // The activity is checked after parsing but before a dialog is built, so a finishing
            // activity never gets a notice.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            String title = update.getString("title");
            String content = update.getString("content");
            String urlType = update.getString("url_type");
            String url = update.getString("url");

            String imageLand = update.getString("image_land");
            String image = update.getString("image");
            update.getString("");

            // An empty image gives a text MessageDialog. Otherwise NoticeAdDialog shows image in
            // portrait and image_land in any other orientation.
            if (TextUtils.isEmpty(image)) {
                //类型判断 当image为空的时候新建类型的对话框
                SdkLog.printLog("newNoticeDialog");
                noticeDialog = MessageDialog.createDialog(activity, url, title, content,
                        null, urlType, flag);
                noticeDialog.show();

            } else {
                SdkLog.printLog("newNoticeAdDialog");
                //竖屏使用image，横屏使用image_land
                if (activity.getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    noticeDialog = NoticeAdDialog.createDialog(activity, image, url, title,
                            urlType, flag);
                } else {
                    noticeDialog = NoticeAdDialog.createDialog(activity, imageLand, url, title,
                            urlType, flag);
                }
                noticeDialog.show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("commonsdk", "融合公告解析出现异常");
        }


    }

    /**
     * Builds impl once and returns the cached instance afterwards, ignoring the arguments on later
     * calls. platformId is read from config only on that first build, and the flag picks which
     * factory runs.
     */
    public SdkImpl createImpl(Context context, SdkConfig config) {
        if (impl == null) {
            platformId = config.getPlatformId(context);
            switch (flag) {
                case KKK:
                    impl = ImplFactory.createImpl(platformId, config);
                    buglyAppId = "";
                    break;
                case FISH:
                    impl = FishImpl.createImpl(platformId);
                    buglyAppId = "";
                    break;
                case FENRIRIO:
                    impl = FenririoImpl.createImpl(platformId, config);
                    buglyAppId = "";
                    break;
            }
        }
        return impl;
    }

    public void attachContext(Context context) {
        // Passes a null Application, so the impl's onAttach must accept null there.
        attachApplication(null, context);
    }

    public void attachApplication(Application app, Context context) {
        // If the first createImpl call returns an ApplicationInitializer, the second returns the
        // same cached instance.
        if (createImpl(context, config) instanceof ApplicationInitializer) {
            ((ApplicationInitializer) createImpl(context, config)).onAttach(app, context);
        }
    }

    public void initGamesApi(Application app) {
        SdkLog.printLog("application initGamesApi Running Process is " + SdkUtils.getProcessName(app));
        // Runs only in the main process, where the process name equals the package name; any other
        // process returns before BuglyHelper or impl set-up.
        if (!app.getPackageName().equals(SdkUtils.getProcessName(app))) {
            SdkLog.printLog("return initGamesApi");
            return;
        }
        if (SdkUtils.isBuglyEnabled(app)) {
            SdkLog.printLog("");
            BuglyHelper.init(app);
        }

        if (createImpl(app, config) instanceof ApplicationInitializer) {
            ((ApplicationInitializer) createImpl(app, config)).onCreate(app);
        }
    }

    //渠道登录-----------------------------------------------------

    @Override
    public void login(Activity activity, SdkLoginInfo loginParams) {
        // Login is refused before init, and also while updateShowing is true, which covers an
        // update dialog still open or an init result still pending; the refusal goes to
        // onLoginFail.
        this.activity = activity;
        if (!initialized) {
            ToastUtils.showToast(activity, "");
            Log.e("commonsdk", "");
            return;
        }

        if (updateShowing) {
            Log.e("commonsdk", "登录调用过快或强更dialog还未关闭，暂停登录");
            callback.onLoginFail("初始化接口还在进行中或强更dialog还未关闭，暂停登录", -1);
            return;
        }

        if (impl != null) {
            impl.login(activity, loginParams);
        }
    }

    @Override
    public void pay(final Activity activity, final SdkChargeInfo chargeInfo) {
        // The initialized check runs before the activity field is replaced, so a refused call
        // leaves the earlier activity in place.
        if (!initialized) {
            ToastUtils.showToast(activity, "");
            Log.e("commonsdk", "");
            return;
        }
        this.activity = activity;
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, "请检查您的网络配置，稍后重试！");
            return;
        }
        // This is only a toast; the order is still created.
        if (!roleLoginCalled) {
            ToastUtils.showToast(activity, "角色登录等统计接口没有调用");
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        // Any loading dialog still showing is cancelled before a new one replaces it, so only one
        // is tracked.
        loadingDialog = LoadingDialogs.create(this.activity, "");

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The timer posts -1 if no result has been flagged after 9000 ms. For example, an
                // order call taking 12 s shows the timeout toast at 9 s, and its message 0 still
                // arrives at 12 s.
                chargeFinished = false;
                // 订单生成超时计时器
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!chargeFinished) {
                            chargeHandler.sendEmptyMessage(-1);
                        }
                    }
                }, 9000);

                ResultInfo result = null;
                // With an empty userId, no order request is made; result stays null, and the
                // null-result branch below sets the state and message.
                String uid = CommonBackLoginInfo.getInstance().userId;
                if(TextUtils.isEmpty(uid)){
                    chargeInfo.setState(false);
                    chargeInfo.setMsg("用户信息过期，请重新登录");
                } else {
                    chargeInfo.setUid(uid);
                    chargeInfo.setState(false);
                    chargeInfo.setMsg("");
                    // These platform ids create orders through impl.createOrder; every other id
                    // uses this class's createOrder, which calls ChannelDispatcher.orderCreate.
                    if (platformId == 9 || platformId == 22 || platformId == 53 || platformId == 33 || platformId == 86 || platformId == 20 || platformId == 128 || platformId == 32 || platformId == 174) {
                        result = impl.createOrder(chargeInfo, activity);
                    } else {
                        result = createOrder(chargeInfo, activity);
                    }
                }
                if (result != null) {
                    if (result.code == 0) {
                        // Code 0 with empty data leaves the state false from the step above, so
                        // chargeHandler shows the message instead of paying.
                        if (!TextUtils.isEmpty(result.data)) {
                            try {
                                JSONObject json = new JSONObject(result.data);
                                chargeInfo.setOrderId(json.getString("order_id"));
                                chargeInfo.setOrderSign(json.getString("order_sign"));
                                // The channel product id replaces the product id only when the key
                                // is present and its value is non-empty.
                                if (json.has("channel_product_id") && !json.getString("channel_product_id").isEmpty()) {
                                    chargeInfo.setProductId(json.getString("channel_product_id"));
                                }
                                chargeInfo.setState(true);
                            } catch (JSONException e) {
                                chargeInfo.setState(false);
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (result.msg != null) {
                            chargeInfo.setState(false);
                            chargeInfo.setMsg(result.msg);
                        } else {
                            chargeInfo.setState(false);
                            chargeInfo.setMsg("");
                        }
                    }
                } else {
                    chargeInfo.setState(false);
                    chargeInfo.setMsg("");
                }

                Message msg = new Message();
                msg.what = 0;
                msg.obj = chargeInfo;
                // The message is sent before chargeFinished is set, so a timer firing in between
                // can still post -1 for an order that did complete.
                chargeHandler.sendMessage(msg);

                chargeFinished = true;
                timer.cancel();
            }
        });
    }

    @Override
    public ResultInfo createOrder(SdkChargeInfo order, Activity activity) {
        // Uses the init host and no extra params; pay calls it from a worker thread for platform
        // ids not on its list.
        return ChannelDispatcher.getInstance(activity).orderCreate(initInfo.getHost(), order, null);
    }


    @Override
    public boolean showUserCenter(Activity activity) {
        // Returns false rather than throwing when impl is null. showExitView below behaves the
        // same way.
        this.activity = activity;
        return impl != null ? impl.showUserCenter(activity) : false;
    }


    //注销---------------------------------------------------------
    @Override
    public void logout(Activity activity, SdkLoginInfo loginParams) {
        this.activity = activity;
        if (impl != null) {
            impl.logout(activity, loginParams);
        }
    }

    @Override
    public boolean showExitView(Activity activity) {
        this.activity = activity;
        return impl != null ? impl.showExitView(activity) : false;
    }

    @Override
    public void setScreenOrientation(Activity activity, boolean portraitOrientation) {
        if (impl != null) {
            impl.setScreenOrientation(activity, portraitOrientation);
        }
    }

    /**提交角色信息*/
    @Override
    public void submitExtendData(final Activity activity, final SdkExtendData extendData) {
        // The role-login flag and role data are stored even when the method returns early because
        // impl reports no user id.
        this.roleLoginCalled = true;
        this.extendData = extendData;

        if (TextUtils.isEmpty(impl.getUserId())) {
            Log.d("commonsdk", "mImpl.getUserId() is null or ''");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // quitSafely runs before loop, so loop only handles messages already queued and
                // then returns, ending the thread.
                Looper.prepare();
                ChannelDispatcher.getInstance(activity).roleLogin(initInfo.getHost(), extendData, null);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
        SdkLog.printLog("submitExtendData is " + extendData);
        // Forwards using the stored activity field, not the activity argument; both are the same
        // only if an earlier call stored this one.
        impl.submitExtendData(this.activity, extendData);

    }

    /**提交角色创建信息*/
    public void submitRoleCreate(final Activity activity, final SdkExtendData extendData) {
        // A missing role creation time only shows a toast on the UI thread; the impl hook and both
        // server reports still run.
        this.roleLoginCalled = true;
        this.extendData = extendData;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(extendData.getRoleCTime())) {
                    ToastUtils.showToast(activity, "RoleCTime角色创建时间不能为空！");
                }
            }
        });
        onRoleCreate(activity, extendData);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    // roleCreate and roleLogin run in this order on one thread, and an exception
                    // from either is printed and skips whatever remains in the try block.
                    ChannelDispatcher.getInstance(activity).roleCreate(initInfo.getHost(), extendData, null);
                    ChannelDispatcher.getInstance(activity).roleLogin(initInfo.getHost(), extendData, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();

            }
        }).start();
    }

    /**提交角色升级信息*/
    public void submitRoleLevelUp(final Activity activity, final SdkExtendData extendData) {

        // Unlike the other two submit methods, this does not set roleLoginCalled.
        this.extendData = extendData;
        onRoleLevelUp(activity, extendData);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                try {
                    ChannelDispatcher.getInstance(activity).roleLevelUpdate(initInfo.getHost(), extendData, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();

            }
        }).start();
    }

    public void onStringEvent(String action) {
    }

    //生命周期-----------------------------------------------------------
    @Override
    public void onStart(Activity activity) {
        // Each lifecycle hook forwards only when impl implements SdkLifecycle; a null impl fails
        // instanceof, so nothing happens.
        if (impl instanceof SdkLifecycle) {
            ((SdkLifecycle) impl).onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {

        if (impl instanceof SdkLifecycle) {
            ((SdkLifecycle) impl).onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (impl instanceof SdkLifecycle) {
            ((SdkLifecycle) impl).onResume(activity);
            Log.i("commonsdk", "sdk.onResume");
        }

    }

    @Override
    public void onPause(Activity activity) {
        if (impl instanceof SdkLifecycle) {
            ((SdkLifecycle) impl).onPause(activity);
            Log.i("commonsdk", "sdk.onPause");
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (impl instanceof SdkLifecycle) {
            ((SdkLifecycle) impl).onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Calls impl without a type or null check, then unregisters the receiver through the
        // stored activity's application context, if both exist.
        impl.onDestroy(activity);
        if(this.activity!=null&&networkReceiver!=null)
            this.activity.getApplicationContext().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (impl instanceof SdkLifecycle) {
            ((SdkLifecycle) impl).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent data) {
        if (impl instanceof SdkLifecycle) {
            ((SdkLifecycle) impl).onNewIntent(activity, data);
        }
    }

    @Override
    public void onRoleCreate(Activity activity, SdkExtendData data) {
        // Role hooks reach impl only when it implements RoleReporter.
        if (impl instanceof RoleReporter) {
            ((RoleReporter) impl).onRoleCreate(activity, data);
        }
    }

    @Override
    public void onRoleLevelUp(Activity activity, SdkExtendData data) {
        if (impl instanceof RoleReporter) {
            ((RoleReporter) impl).onRoleLevelUp(activity, data);
        }
    }
    //----------------------------------------------------------------

    /**获取渠道userId*/
    @Override
    public String getUserId() {
        // These getters dereference impl directly, so they need createImpl to have run.
        return impl.getUserId();
    }

    @Override
    public String getChannelVersion() {
        return impl.getChannelVersion();
    }

    /**获取渠道id*/
    @Override
    public String getChannelKey() {
        return impl.getChannelKey();
    }

    @Override
    public boolean isRegisteredUser() {
        // Returns false before init instead of asking impl.
        if (!initialized) {
            Log.d("commonsdk", "");
            return false;
        }
        return impl.isRegisteredUser();
    }

    @Override
    public void onSplashCreate(final Activity activity, final ActivityCallback callback) {
        // For config platform id 13, a splash launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT
        // finishes at once, and the callback is never called.
        if (config.getPlatformId(activity) == 13) {
            SdkLog.printLog("WelcomeAcitivity oncreate to uc");
            if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                SdkLog.printLog("WelcomeAcitivity uc onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                activity.finish();
                return;
            }
        }
        // impl may still be null here if createImpl has not run; null fails instanceof, and the
        // logo path below is taken.
        if (impl instanceof SdkActivityHandler) {
            if (impl instanceof MiImpl) {
                SdkLog.printLog("mImpl instanceof mi");
                // For MiImpl the game's callback succeeds first, and impl's own splash handling
                // then gets a null callback.
                callback.onSuccess(null);
                ((SdkActivityHandler) impl).onSplashCreate(activity, null);
            } else {
                SdkLog.printLog("mImpl instanceof other");
                ((SdkActivityHandler) impl).onSplashCreate(activity, callback);
            }
        } else {
            boolean hasLogo = config.hasLogo(activity);
            SdkLog.printLog("hasLogo: " + hasLogo);
            if (hasLogo) {
                // Fades from 0.3 to 1.0 alpha over 1500 ms, then reports success. The cast needs
                // the activity to be a WelcomeAcitivity.
                Animation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
                alphaAnimation.setDuration(1500);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        callback.onSuccess(null);
                    }
                });
                ((WelcomeAcitivity) activity).setView(alphaAnimation);
            } else {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Sends the guid from CommonBackLoginInfo. The callback runs on this worker thread: onSuccess
     * gets the status number as a string, and a parse error reports onFail with code -1.
     */
    public void queryStatus(final ActivityCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user = CommonBackLoginInfo.getInstance().guid;
                HashMap<String, String> params = new HashMap<>();
                params.put("guid", user);
                ResultInfo result = ChannelDispatcher.getInstance(activity).checkBindPhone2(initInfo.getHost(), impl.getChannelKey(),
                        params);
                if (result.code == 0) {
                    try {
                        JSONObject json = new JSONObject(result.data);
                        int data = json.getInt("status");
                        callback.onSuccess("" + data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail(result.msg, -1);
                    }
                } else {
                    callback.onFail(result.msg, result.code);
                }
            }
        }).start();
    }

    /**
     * Passes the returned string to onSuccess without checking it, on the worker thread.
     */
    public void queryStatusString(final ActivityCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user = CommonBackLoginInfo.getInstance().guid;
                HashMap<String, String> params = new HashMap<>();
                params.put("guid", user);
                String data = ChannelDispatcher.getInstance(activity).getBindPhoneUrl2(initInfo.getHost(), impl.getChannelKey(),
                        params);
                callback.onSuccess(data);
            }
        }).start();
    }

    public String getChannelToken() {
        // Throws ClassCastException when impl is not a ChannelImpl; getChannelCode below needs a
        // GameImpl in the same way.
        return ((ChannelImpl) impl).getToken();
    }

    public String getChannelCode() {
        return ((GameImpl) impl).getCode();
    }
    //============================================================

    /**上报更新统计*/
    public void reportUpdateStat(final int type, final AppUpdate appUpdate) {
        // Sends opt_type along with the update's URL, config flag, type and task id, on a new
        // thread, so callers never wait for the request.
        SdkLog.printLog("发送下载统计 typd = " + type);


        new Thread(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> params = new HashMap<>();

                params.put("opt_type", "" + type);
                params.put("update_url", appUpdate.update_url);
                params.put("is_auto_cfg", "" + appUpdate.is_auto_cfg);
                params.put("update_type", "" + appUpdate.update_type);
                params.put("task_id", "" + appUpdate.task_id);

                ChannelDispatcher.getInstance(activity).downloadStatistics2(initInfo.getHost(), params);
            }
        }).start();
    }


    public void downloadUpdate() {
        // Moves to the UI thread because startApkDownload builds and updates dialogs; the init
        // worker calls this from its own thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startApkDownload();
            }
        });
    }

    public void startApkDownload() {

        // Returns without acting unless an update was parsed with is_update 1.
        if (appUpdate == null || appUpdate.is_update != 1) {
            return;
        }

        // 初始化文件路径fileloader
        String url = appUpdate.update_url;
        // The name is the last path segment with ".apk" removed and "_.apk" appended, so
        // ".../game_v2.apk" gives "game_v2_.apk" and ".../pkg" gives "pkg_.apk".
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length()).replace(".apk", "") + "_.apk";
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        File downFile;
        // Without an SD card the APK goes to the app cache directory; otherwise it goes under the
        // external storage directory, which is created if absent.
        if (!SdkUtils.hasSdCard()) {
            File cacheDir = activity.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            downFile = new File(cacheDir, fileName);
        } else {
            File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "");
            if (!cacheDir.exists() || cacheDir.isFile()) {
                cacheDir.mkdirs();
            }
            downFile = new File(cacheDir, fileName);
        }

        SdkLog.printLog("apk downfile " + downFile.getAbsolutePath());

        // update_type 1 maps to dialog mode 1, and every other type maps to 3; the mode is applied
        // only in the not-yet-downloaded branch.
        final int dialogType = appUpdate.update_type == 1 ? 1 : 3;

        // The downloader is assigned here, before any button press, which lets NetworkReceiver
        // start it on a connectivity broadcast.
        downloader = new Downloader(activity, appUpdate.update_url, downFile, 1);

        downloader.setType(1);
        downloader.setTag("");
        downloader.setListener(new DownloadListener() {
            @Override
            public void onProgress(Downloader downloader, long progress) {
                SdkLog.printLog("apk downloading " + progress);
                // Progress goes to handler as message 101 and also straight to the dialog's
                // percentage; onProgress also calls updateDialog without a null check.
                Message msg = new Message();
                msg.what = 101;
                msg.obj = progress;
                handler.sendMessage(msg);
                updateDialog.setProgress(downloader.getProgress());
                if (downloader.getProgress() == 100)
                    SdkLog.printLog("down downloading 100% progress");
            }

            @Override
            public void onDownloadStateChanged(Downloader downloader, int state) {
                SdkLog.printLog("apk onDownloadStateChanged state=" + state);
                // State 4 posts message 100 and reports opt_type 3; state 5 posts message 102;
                // other states are only logged.
                if (state == 4) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(100, 0);
                    }
                    reportUpdateStat(3, appUpdate);
                } else if (state == 5) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(102, 0);
                    }
                }
            }
        });


        // A file already complete skips the download: the dialog opens in mode 2 at 100% with the
        // file given to it, and no buttons are set.
        if (SdkUtils.isFileComplete(downFile)) {
            updateDialog = new UpdateProgressDialog(activity);
            updateDialog.setContent(appUpdate.title, appUpdate.content);
            updateDialog.setProgress(100);
            updateDialog.onDownloadFinished(downFile);
            updateDialog.setMode(2);
        } else {
            updateDialog = new UpdateProgressDialog(activity);
            updateDialog.setContent(appUpdate.title, appUpdate.content);
            updateDialog.setDownloadFile(downFile);
            // The first button starts the download and reports opt_type 2. The second dismisses
            // the dialog and clears updateShowing; it then exits the app for a forced update, or
            // shows the init notice otherwise.
            updateDialog.setButtons(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.setMode(2);
                    downloader.start();
                    downloading = true;
                    reportUpdateStat(2, appUpdate);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    updateDialog.dismiss();
                    updateShowing = false;

                    if (appUpdate.update_type == 1) {
                        activity.finish();
                        System.exit(0);

                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNoticeDialog();
                            }
                        });
                    }
                }
            });
            updateDialog.setMode(dialogType);
        }
}

    public void openGmPage(final Context context, final Intent intent) {
        // Needs role data from an earlier submit call; without it, the method only logs and
        // returns.
        if (extendData == null) {
            Log.e("commonsdk", "角色接口还未调用");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                SdkExtendData data = extendData;
                HashMap<String, String> params = new HashMap<>();
                // The server request is built from the last submitted role data, read once into a
                // local so the whole request uses one snapshot.
                params.put("server_id", data.getServceId());
                params.put("server_name", data.getServceName());
                params.put("role_id", data.getRoleId());
                params.put("role_name", data.getRoleName());
                params.put("role_level", data.getRoleLevel());
                params.put("balance", data.getUserMoney());
                params.put("vip_level", data.getVipLevel());
                params.put("guild_name", data.getPartyname());
                params.put("guild_id", data.getPartyid());
                params.put("fighting", data.getPower());
                ResultInfo resultInfo = ChannelDispatcher.getInstance(activity).getGMUrl2(initInfo.getHost(), params);
                if (resultInfo != null && !TextUtils.isEmpty(resultInfo.data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                        String url = jsonObject.getString("url");
                        intent.putExtra("gm_url", url);
                    } catch (JSONException e) {
                        Log.e("commonsdk", "");
                        e.printStackTrace();
                    }
                }
                // The intent starts even when the lookup returned no URL or failed to parse, just
                // without the gm_url extra. It is started from this worker thread with the given
                // context.
                context.startActivity(intent);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();

    }

    /**
     * 初始化参数
     */
    private SdkInitInfo initInfo;

    /*监听网络变化receiver*/
    class NetworkReceiver extends BroadcastReceiver {
        /**
         * On a broadcast that finds the network available, an existing downloader that is not
         * marked as downloading is started. On one that finds it down, the downloader is paused
         * and the dialog shows a retry message.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts before init has stored an activity are ignored, since the network check
            // needs it.
            if(activity==null)return;
            // 检查网络可用
            boolean isConnected = NetworkUtils.isNetworkAvailable(activity);
            if (isConnected) {
                if (downloader != null && !downloading) {
                    downloading = true;
                    downloader.start();

                }
            } else {
                if (downloader != null) {
                    downloader.pause();
                    downloading = false;
                    updateDialog.setMessage("网络已断开，请联网重试");
                }
            }
        }
    }

}
