/*
 * Builds and sends the SDK's business requests. Most public methods put together a JSON body,
 * usually with a "common" block from RequestBase, and pass it to HttpRequestHelper with a URL from
 * HostFuse or HostBase and a log mode. Domain setup is the most involved path. fetchDomains first
 * tries the locally saved domain JSON, and only when that gives no usable host does
 * requestDomainList fetch a config, falling back to a second URL and then to a built-in default.
 * parseDomainConfig fills HostBase, hands the lists to DoMainsUtils for pinging and saves the ping
 * results for the next start, while a five-minute timer re-requests the list until a response with
 * code 0 arrives.
 */
package cn.draritro.gamesdk.fuse.http;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.track.TrackListener;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.draritro.gamesdk.base.util.ping.DoMainEnum;
import cn.draritro.gamesdk.base.util.ping.DoMainsUtils;
import cn.draritro.gamesdk.base.util.ping.IDoMainCallback;
import cn.draritro.gamesdk.base.util.ping.MyPing;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各业务接口的请求，每个业务点对应一个函数
 */

public class ApiRequests extends RequestBase {

    /**
     * 初始化请求参数，并设置数据上报的监听。
     */
    public static void initialize(final Context context, final Config config) {
        // Parameters are initialised before the listener is set, and each getter below is
        // evaluated only when the tracker asks, so reported values reflect state at report time,
        // not at initialize time.
        initParams(context, config);
        EventTrackManager.getInstance().setTrackListener(new TrackListener() {
            @Override
            public JSONObject getCommonParam() {
                // Reads RequestBase.appContext rather than the context argument, so it depends on
                // that shared field being set by the time the tracker reports.
                return RequestBase.getCommonParams(RequestBase.appContext);
            }

            @Override
            public JSONObject getRoleParam() {
                return RequestBase.getRoleInfo();
            }

            @Override
            public String getFuseDomain() {
                return HostFuse.BASIC_URL_SDK_TRACK_DATA;
            }
        });
    }

    /**
     * {@link HostBase#BASIC_URL_DOWNTIME}
     * 获取停服公告
     */
    public static void requestDowntime(Context context, final IRequestCallback userCallback) {
        HttpRequestHelper.getDowntimeRequest(context, HostBase.BASIC_URL_DOWNTIME, userCallback, LogMode.INIT);
    }

    /**
     * 独立获取所有的域名接口，获取完成以后处理域名
     * 1.设置域名的缓存集合
     * 2.启动定时器
     *
     * @param context     上下文
     * @param userCallback 回调
     */
    public static void fetchDomains(final Context context, final IRequestCallback userCallback) {
        // The network is skipped whenever the in-memory domain cache already holds hosts; in both
        // quick paths the callback gets a null ResultInfo, so callers must not read its fields.
        if (HostBase.isCacheEmpty()) {
            Logger.d(LogMode.INIT, "[域名内存缓存]是空的，开始获取接口域名...");
            // This is the JSON written by the ping callback in parseDomainConfig on an earlier
            // run, so on first install it is empty and the code goes straight to the network.
            String firstJson = Utils.getDomainJson(context);
            boolean isFirstJsonOk = false;
            if (!TextUtils.isEmpty(firstJson)) {
                isFirstJsonOk = updateHostsFromJson(firstJson);
            }

            if (isFirstJsonOk) {
                Logger.d("本地domain有数据，解析全部域名成功");
                if (userCallback != null) {
                    userCallback.onResponse(null);
                }
                // The timer starts only on this local-data path, because saved domains may be
                // stale; the network path below does not start it.
                startDomainTimer(context);
            } else {
                requestDomainList(context, HostFuse.BASIC_URL_HOST, userCallback);
            }
        } else {
            Logger.d(LogMode.INIT, "[域名内存缓存]不是空的，跳过接口获取域名");
            if (userCallback != null) {
                userCallback.onResponse(null);
            }
        }
    }

    /**
     * 从本地保存的json更新domain缓存
     *
     * @param json 域名json
     * @return 设置所有域名成功
     */
    private static boolean updateHostsFromJson(String json) {
        // A null list means the saved JSON could not be parsed at all, which sends fetchDomains to
        // the network.
        List<MyPing> domainList = MyPing.getByJson(json);
        if (domainList != null) {
            // 加载域名配置信息
            for (MyPing ping : domainList) {
                // Entries the last ping marked unreachable are skipped, so they never overwrite a
                // host.
                if (ping.usable) {
                    HostBase.updateHost(ping);
                }
            }

            // 缓存为空，表示解析不了缓存
            if (HostBase.isCacheEmpty()) {
                return false;
            }

            // Rebuilds the request URLs from the hosts just set, so later requests use them.
            HostFuse.refreshUrls();// 设置临时变量域名缓存域名缓存
            return true;
        } else {
            return false;
        }
    }

    /**
     * 请求域名列表，失败时依次尝试备用地址和默认域名配置
     */
    private static void requestDomainList(final Context context, String url, final IRequestCallback userCallback) {
        Logger.d(LogMode.INIT, "获取接口域名开始");
        // Tries up to three sources in order: the given URL, then BASIC_URL_HOST_SERVER, then the
        // built-in default string. The user callback is called once in every case. When the
        // default is used it still receives the second server response, so a caller cannot tell
        // from it which source was applied.
        HttpRequestHelper.getRequest(context, url, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo result) {
                if (parseDomainConfig(context, result.data)) {
                    if (userCallback != null) {
                        userCallback.onResponse(result);
                    }
                } else {
                    HttpRequestHelper.getRequest(context, HostFuse.BASIC_URL_HOST_SERVER, new IRequestCallback() {
                        @Override
                        public void onResponse(ResultInfo result) {
                            if (parseDomainConfig(context, result.data)) {
                                if (userCallback != null) {
                                    userCallback.onResponse(result);
                                }
                            } else {
                                // The return value is ignored because the built-in default is the
                                // last fallback and nothing further is tried.
                                parseDomainConfig(context, HostFuse.BASIC_URL_HOST_LIST_DEFAULT);
                                if (userCallback != null) {
                                    userCallback.onResponse(result);
                                }
                            }
                        }
                    }, LogMode.INIT);
                }
            }
        }, LogMode.INIT);
    }


    /**
     * 解析域名配置
     *
     * @param context context
     * @param data    域名配置
     * @return true - 解析成功 false - 失败，可尝试使用默认域名
     */
    private static boolean parseDomainConfig(final Context context, String data) {
        // Stays true unless the data is empty or the parse throws; ping failures later do not
        // change it.
        boolean isFirstSetDomain = true;

        if (data != null && !TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                // A missing "domain" object throws and makes the method return false, but a
                // missing individual key only gives an empty list through getDomainList, and that
                // type keeps its previous host.
                JSONObject domain = json.getJSONObject("domain");
                List<String> gnsdkDomains = getDomainList(domain, "gnsdk_domain");
                List<String> gnuserDomains = getDomainList(domain, "gnuser_domain");
                List<String> gnpayDomains = getDomainList(domain, "gnpay_domain");
                List<String> ucenterDomains = getDomainList(domain, "ucenter_domain");
                List<String> kpayDomains = getDomainList(domain, "kpay_domain");
                if (gnsdkDomains.size() > 0) {
                    HostBase.GNSDK_HOST = gnsdkDomains.get(0);
                    DoMainsUtils.setDomain(DoMainEnum.gnsdk, gnsdkDomains);
                }
                if (gnuserDomains.size() > 0) {
                    HostBase.GNUSER_HOST = gnuserDomains.get(0);
                    DoMainsUtils.setDomain(DoMainEnum.gnuser, gnuserDomains);
                }
                if (gnpayDomains.size() > 0) {
                    HostBase.GNPAY_HOST = gnpayDomains.get(0);
                    DoMainsUtils.setDomain(DoMainEnum.gnpay, gnpayDomains);
                }
                if (ucenterDomains.size() > 0) {
                    HostBase.KKK_UCENTER_HOST = ucenterDomains.get(0);
                    DoMainsUtils.setDomain(DoMainEnum.ucenter, ucenterDomains);
                }
                if (kpayDomains.size() > 0) {
                    HostBase.KKK_KPAY_HOST = kpayDomains.get(0);
                    DoMainsUtils.setDomain(DoMainEnum.kpay, kpayDomains);
                }

                // The "cdn" block is optional, but once present both arrays are required. A
                // missing one throws and the method returns false, while the domain hosts assigned
                // above stay set.
                if (Utils.hasJsonKey(json, "cdn")) {
                    JSONObject cdnJson = json.getJSONObject("cdn");
                    JSONArray haltJsonArray = cdnJson.getJSONArray("halt_notice_url");
                    JSONArray redJsonArray = cdnJson.getJSONArray("news_url");
                    List<String> bulletins = new ArrayList<>();
                    List<String> reds = new ArrayList<>();
                    for (int i = 0; i < haltJsonArray.length(); i++) {
                        bulletins.add(haltJsonArray.getString(i));
                    }
                    for (int i = 0; i < redJsonArray.length(); i++) {
                        reds.add(redJsonArray.getString(i));
                    }
                    if (bulletins.size() > 0) {
                        // The first halt-notice address replaces the downtime URL that
                        // requestDowntime reads.
                        HostBase.BASIC_URL_DOWNTIME = bulletins.get(0);
                        DoMainsUtils.setDomain(DoMainEnum.halt_notice, bulletins);
                    }
                    if (reds.size() > 0) {
                        HostBase.KKK_RED_DOT = reds.get(0);
                        DoMainsUtils.setDomain(DoMainEnum.news, reds);

                    }
                }
                // Runs only after every host field above is assigned, so the rebuilt URLs see the
                // complete new set.
                HostFuse.refreshUrls();//结构体重新获取域名，创建缓存
            } catch (Exception e) {
                isFirstSetDomain = false;
                e.printStackTrace();
                // Returning here skips the ping, so a failed parse never overwrites the saved
                // domain JSON.
                return isFirstSetDomain;
            }
            // ping过程中的异常不影响解析结果
            try {
                // The callback is registered before startPing, so the ping results are seen when
                // they arrive.
                DoMainsUtils.setCallback(new IDoMainCallback() {
                    @Override
                    public void onFinish(List<MyPing> domains) {
                        // A null result leaves both the hosts and the saved JSON unchanged.
                        if (domains != null) {
                            for (MyPing ping : domains) {
                                // For each unreachable entry, every reachable entry of the same
                                // type is passed to updateHost in turn, with URLs rebuilt after
                                // each. With gnsdk entries A down, B up and C up, updateHost gets
                                // B, then C.
                                if (!ping.usable) {
                                    for (MyPing pingGood : domains) {
                                        // 找到一个可用域名，替换掉不可用的域名
                                        if (ping.getDomainType() == pingGood.getDomainType() && pingGood.usable) {
                                            Logger.d("域名[" + ping + "]ping不通，要替换的域名信息为: " + pingGood.toString());
                                            HostBase.updateHost(pingGood);
                                            HostFuse.refreshUrls();//结构体重新获取域名，创建缓存
                                        }
                                    }
                                }
                            }
                            // The whole list is saved, unusable entries included;
                            // updateHostsFromJson later filters them by their usable flag.
                            String json = MyPing.toJson(domains);
                            Utils.setDomainJson(context, json);
                        }
                    }
                });
                DoMainsUtils.startPing();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isFirstSetDomain = false;
        }

        return isFirstSetDomain;
    }

    /**
     * Null whenever no timer is running; stopDomainTimer resets it so startDomainTimer can create
     * a new one.
     */
    private static Timer domainTimer;

    // 定时器是否已被安排
    private static boolean timerScheduled = false;

    /**
     * 启动定时器
     */
    private static void startDomainTimer(final Context context) {
        // Repeated fetchDomains calls on the local-data path would otherwise each schedule another
        // repeating task.
        if (timerScheduled) {
            return;// 防止重复
        }
        timerScheduled = true;
        // Used as both the first delay and the period: 300 * 1000 = 300000 ms, so the first run is
        // after five minutes and then every five minutes.
        final long DEFAULT_DELAY_SECOND = 300;
        if (domainTimer == null) {
            domainTimer = new Timer();
            domainTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread. A response code of 0 cancels the
                    // timer, and any other code lets it fire again five minutes later.
                    requestDomainList(context, HostFuse.BASIC_URL_HOST, new IRequestCallback() {
                        @Override
                        public void onResponse(ResultInfo resultInfo) {
                            if (resultInfo.code == 0) {
                                stopDomainTimer();
                            }
                        }
                    });
                }
            }, DEFAULT_DELAY_SECOND * 1000, DEFAULT_DELAY_SECOND * 1000);
            Logger.d(LogMode.INIT, "域名定时器即将在" + DEFAULT_DELAY_SECOND + "秒后执行...");
        }
    }

    /**
     * 释放定时器
     */
    private static void stopDomainTimer() {
        // Cancelling and clearing both fields lets a later startDomainTimer call schedule a fresh
        // timer.
        if (domainTimer != null) {
            domainTimer.cancel();
            timerScheduled = false;
            domainTimer = null;
            Logger.d(LogMode.INIT, "释放域名定时器");
        }
    }


    /**
     * A missing key or a non-array value is caught and gives an empty list instead of an
     * exception. If one element fails, the entries added before it are kept, and each entry passes
     * through DoMainsUtils.addHttps.
     */
    private static List<String> getDomainList(JSONObject json, String key) {
        List<String> domainList = new ArrayList<>();
        try {
            JSONArray jsonArray = json.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                domainList.add(DoMainsUtils.addHttps(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return domainList;
    }


    /**
     * {@link HostFuse#BASIC_URL_INIT_SDK}
     * 初始化接口
     */
    public static void requestInitSdk(Context context, final IRequestCallback userCallback) {
        // Any JSONException is only printed, and the request is still sent with whichever blocks
        // were added before it.
        JSONObject postData = new JSONObject();
        try {
            postData.put("common", getCommonParams(context));
            postData.put("package", getPackageParams(context));
            postData.put("device", getDeviceParams(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_INIT_SDK, postData, userCallback, LogMode.INIT);
    }


    /**
     * {@link HostFuse#BASIC_URL_USER_LOGIN}
     * 用户验证登录接口
     *
     * @param jsonChannel 渠道上传的各种字段
     */
    public static void requestUserLogin(Context context, JSONObject jsonChannel, IRequestCallback userCallback) {
        cn.draritro.gamesdk.base.util.Logger.d("user_login_verify");
        JSONObject json = new JSONObject();

        try {
            // The common block is built from the shared appContext, not from the context argument.
            json.put("common", getCommonParams(appContext));
            json.put("user_id", CommonBackLoginInfo.getInstance().userId);
            // reg_type defaults to 0 when the channel object lacks it. When jsonChannel is null,
            // neither reg_type nor ext_channel is sent, only the common block and user_id.
            if (jsonChannel != null) {
                if (jsonChannel.has("reg_type")) {
                    json.put("reg_type", jsonChannel.getInt("reg_type"));//渠道类型
                } else {
                    json.put("reg_type", 0);
                }
                json.put("ext_channel", jsonChannel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_USER_LOGIN, json, userCallback, LogMode.LOGIN_REGISTER);
    }


    /**
     * 上报角色信息/创建用户信息
     * {@link HostFuse#BASIC_URL_REPORT_ROLE_INFO}
     */
    public static void uploadRoleInfo(Context context, int uploadType, KKKGameRoleData roleInfoData) {
        // With no logged-in user id nothing is sent; the heartbeat and offline reports below
        // follow the same rule.
        if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = buildRoleParams(roleInfoData);
            jsonObject.put("common", getCommonParams(appContext, KKKGameRoleData.getRoleActionID()));
            // Sent as a string, so an uploadType of 2 goes out as "2".
            jsonObject.put("upload_type", "" + uploadType);//类型
            jsonObject.put("is_skip_realname", CommonBackLoginInfo.getInstance().isSkipRealname);
            jsonObject.put("user_id", CommonBackLoginInfo.getInstance().userId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // A null callback makes this a one-way report whose result is not observed.
        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_REPORT_ROLE_INFO, jsonObject, null, LogMode.LOGIN_REGISTER);
    }

    /**
     * 上报在线心跳时间
     * {@link HostFuse#BASIC_URL_REPORT_ROLE_ONLINE_TIME}
     */
    static public void reportRoleOnlineHeartbeat(Context context, KKKGameRoleData roleData, IRequestCallback userCallback) {
        if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = buildRoleParams(roleData);
            jsonObject.put("common", getCommonParams(appContext, KKKGameRoleData.getRoleActionID()));
            // The heartbeat interval comes from the login info, so it is whatever value login
            // stored.
            jsonObject.put("interval_time", CommonBackLoginInfo.getInstance().heartbeat_interval);//时间
            jsonObject.put("user_id", CommonBackLoginInfo.getInstance().userId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_REPORT_ROLE_ONLINE_TIME, jsonObject, userCallback, LogMode.LOGIN_REGISTER);
    }


    /**
     * 下线时长接口
     * {@link HostFuse#BASIC_URL_REPORT_ROLE_ONLINE_TIME}
     *
     * @param userCallback 返回信息回调
     */
    public static void reportRoleOnlineStatus(Context context, final IRequestCallback userCallback) {
        if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("common", getCommonParams(appContext));
            // The offline report shares the heartbeat URL and differs by sending interval_time 0
            // and no role fields.
            jsonObject.put("interval_time", 0);//时间
            jsonObject.put("user_id", CommonBackLoginInfo.getInstance().userId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_REPORT_ROLE_ONLINE_TIME, jsonObject, userCallback, LogMode.LOGIN_REGISTER);
    }

    /**
     * 实名认证接口
     */
    public static void submitRealName(Context context, String realname, String idCardNo,
                                      String userId, int isSkipRealname, IRequestCallback userCallback) {
        JSONObject json = new JSONObject();

        try {
            json.put("common", getCommonParams(appContext));
            json.put("user_id", userId);
            json.put("real_name", realname);
            json.put("id_number", idCardNo);
            // The skip flag is sent under the key "pos".
            json.put("pos", isSkipRealname);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_REAL_NAME, json, userCallback, LogMode.LOGIN_REGISTER);
    }


    /**
     * 创建订单接口
     * {@link HostFuse#BASIC_URL_ORDER}
     *
     * @param chargeInfo   订单信息
     * @param jsonChannel 渠道信息
     * @param userCallback 返回信息回调
     */
    public static void requestCreateOrder(Context context, KKKGameChargeInfo chargeInfo, JSONObject jsonChannel,
                                          IRequestCallback userCallback) {
        JSONObject jsonOrder = new JSONObject();

        try {
            jsonOrder.put("common", getCommonParams(appContext));
            // org.json removes a key when put is given null, so a null jsonChannel just leaves out
            // ext_channel.
            jsonOrder.put("ext_channel", jsonChannel);
            jsonOrder.put("user_id", chargeInfo.getUid());
            jsonOrder.put("role_channel_id", chargeInfo.getCpRoleChannelId());
            jsonOrder.put("sign", chargeInfo.getCpSign());
            jsonOrder.put("notify_url", chargeInfo.getCallbackURL());
            jsonOrder.put("callback_info", chargeInfo.getCallBackInfoCP());
            jsonOrder.put("product_id", chargeInfo.getProductIdCp()); //CP自定义的商品ID
            // Converted to a string by concatenation, so an amount of 6 is sent as "6".
            jsonOrder.put("order_amount", chargeInfo.getAmount() + "");

            // role_info
            JSONObject jsonRole = new JSONObject();//上报基本信息
            jsonRole.put("server_id", chargeInfo.getServerId());
            jsonRole.put("server_name", chargeInfo.getServerName());
            jsonRole.put("role_id", chargeInfo.getRoleId());
            jsonRole.put("role_level", chargeInfo.getRoleLevel());

            jsonRole.put("role_name", chargeInfo.getRoleName());

            // The optional role levels go through putRoleField, not a direct put.
            putRoleField("guild_level", chargeInfo.getSociatylevel(), jsonRole);//公会等级
            putRoleField("fort_level", chargeInfo.getFortlevel(), jsonRole);
            putRoleField("pet_level", chargeInfo.getPetlevel(), jsonRole);

            jsonOrder.put("role_info", jsonRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_ORDER, jsonOrder, userCallback, LogMode.PAY);
    }

    /**
     * 渠道方订单通知接口
     * 将订单信息上报到平台SDK，通知平台这个订单已经支付成功了
     *
     * @param channelName  商店
     * @param orderNotice  订单通知地址
     * @param userCallback 返回信息回调
     */
    public static void sendOrderNotice(Context context, String channelName, String orderNotice, JSONObject jsonOrder,
                                       IRequestCallback userCallback) {
        // Nothing is sent unless both the order body and the notice URL are present; a null body
        // only logs.
        if (jsonOrder != null) {
            if (orderNotice != null) {
                try {
                    // The common block is added to the caller's own object, so the caller sees it
                    // afterwards.
                    jsonOrder.put("common", getCommonParams(appContext));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The notice URL is used exactly as given, not taken from HostFuse.
                HttpRequestHelper.postRequest(context, orderNotice, jsonOrder, userCallback, LogMode.PAY);

            } else {
                android.util.Log.e("commonsdk", "orderNotice url is null");
                // The toast is asked for from a new thread; ToastUtil posts it to the main thread.
                // The thread's looper is quit before it loops, so the thread ends.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Looper.prepare();
                        ToastUtil.toastInfo(RequestBase.appContext, "支付通知url为空");
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();
            }
        } else {
            android.util.Log.e("commonsdk", "jsonChannel json data is null");
        }

    }

    /**
     * 华为渠道方订单通知接口
     * 将订单信息上报到平台SDK，通知平台这个订单已经支付成功了
     *
     * @param chargeData   订单信息
     * @param userCallback 返回信息回调
     */
    public static void sendHuaweiOrderNotice(Context context, JSONObject chargeData,
                                             IRequestCallback userCallback) {

        try {
            // This adds to the caller's object, and postRequest may also add ext_ad to it.
            chargeData.put("common", getCommonParams(appContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_HUAWEI_ORDER_NOTICE, chargeData, userCallback, LogMode.PAY);
    }

    /**
     * 获取角色等级
     * {@link HostFuse#BASIC_URL_GET_ROLE_INFO}
     *
     * @param roleData     角色信息
     * @param userCallback 返回信息回调
     */
    public static void fetchRoleInfo(Context context, KKKGameRoleData roleData, IRequestCallback userCallback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = buildRoleParams(roleData);
            jsonObject.put("common", getCommonParams(appContext, KKKGameRoleData.getRoleActionID()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // LogMode.NONE is used here, unlike the other role requests.
        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_GET_ROLE_INFO, jsonObject, userCallback, LogMode.NONE);
    }


    /**
     * 请求实名GM地址
     *
     * @param userCallback 返回信息回调
     */
    public static void requestRealNameGmUrl(Context context, IRequestCallback userCallback) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Uses the role-action variant of the common params, like the role reports.
            jsonObject.put("common", getCommonParams(appContext, KKKGameRoleData.getRoleActionID()));
            jsonObject.put("user_id", CommonBackLoginInfo.getInstance().userId);//用户id
            jsonObject.put("jump_type", 1);//跳转gm类型
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_GET_REAL_NAME_GM_URL, jsonObject, userCallback, LogMode.NONE);
    }


    /**
     * 查询订单状态
     * {@link HostFuse#BASIC_URL_ORDER_STATUS}
     *
     * @param orderId      订单号
     * @param userCallback 返回信息回调
     */

    public static void queryOrderStatus(Context context, String orderId, IRequestCallback userCallback) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("order_id", orderId);
            postData.put("common", getCommonParams(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order id is put before the common block, so a failure building common still leaves
        // order_id in the body.
        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_ORDER_STATUS, postData, userCallback, LogMode.PAY);
    }

    /**
     * yingyongbao上报查询余额
     *
     */
    public static void queryYsdkBalance(Context context, JSONObject postData, IRequestCallback userCallback) {
        try {
            // Adds to the caller's object, which is then sent by the signed GET helper rather than
            // as a POST.
            postData.put("common", getCommonParams(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpRequestHelper.getSignedRequest(context, HostFuse.BASIC_URL_YSDK_BALANCE, postData, userCallback, LogMode.PAY);
    }

    /**
     * 检查VIVO游戏版本
     * {@link HostFuse#BASIC_URL_VIVO_GET_ONLINE_VERSION}
     *
     * @param versionInfo 版本信息
     */
    public static void checkVivoVersion(Context context, JSONObject versionInfo, IRequestCallback callback) {
        // Sent as a JSON body without a common block, and without the ext_ad that postRequest
        // adds.
        HttpRequestHelper.postJsonRequest(context, HostFuse.BASIC_URL_VIVO_GET_ONLINE_VERSION, versionInfo, callback);
    }

    /**
     * {@link HostFuse#BASIC_URL_YINSI_CONFIG}
     * 隐私权政策
     */
    public static void requestPrivacyConfig(Context context, IRequestCallback userCallback) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("common", getCommonParams(context));
            postData.put("package", getPackageParams(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the common and package blocks, but no device block, unlike requestInitSdk.
        HttpRequestHelper.postRequest(context, HostFuse.BASIC_URL_YINSI_CONFIG, postData, userCallback, LogMode.INIT);
    }
}
