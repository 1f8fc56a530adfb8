/*
 * Robolectric tests that drive FuseSdk against the local SdkServer on port 18765 and observe it
 * only through the game callback map, the server's hit counters, the latest dialog or toast, log
 * lines and started activities. Tests build their FuseSdk through startInit and walk it through
 * init, channel login and real-name submission as far as the case needs. They then exercise
 * privacy consent, role reports, heartbeat, charging, order caching, update, notice and downtime
 * dialogs, the web page, media plug-ins and cloud-client mode. Replies come back on other threads,
 * so each wait goes through waitFor, which keeps draining the main looper. Published server blocks
 * are cleared after each test so one test's notices never reach the next init.
 */
package cn.draritro.gamesdk.fuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.draritro.commonsdk.RunSupport;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.IChannelCharge;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Constants;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.fuse.http.HostFuse;
import cn.draritro.gamesdk.fuse.media.MediaSdk;
import cn.draritro.gamesdk.fuse.util.AgreementDialog;
import cn.draritro.gamesdk.fuse.util.OrderManager;
import cn.draritro.gamesdk.fuse.util.PosterDialog;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;
import cn.draritro.gamesdk.fuse.util.UpdateDialog;

import cn.draritro.tools.SDCardUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.SdkServer;

/**
 * The fuse core against the server stand-in: a fresh FuseSdk per test, joined to the game and the channel the way
 * SdkFacade joins them (initChannelSdk, setChannelInfo, the channel's initOnFinish, initCommonSdk).
 */
@RunWith(RobolectricTestRunner.class)
public class FuseSdkTest {
    /**
     * Base address of the local server; host constants are compared against it and the charge's
     * callback URL points at it.
     */
    private static final String SERVER = "http://127.0.0.1:18765";

    private Application app;
    private Activity activity;
    private FuseSdk sdk;
    /**
     * The channel-side callback that initChannelSdk returns; the tests play the channel by calling
     * it directly (initOnFinish, onLoginSuccess, getOrderId, onPayFinish, noticeOrder).
     */
    private ImplCallback channel;
    /**
     * Latest result of each game callback, keyed by callback name; a concurrent map because
     * results may be written from other threads while waitFor polls it from the test thread.
     */
    private final Map<String, String> game = new ConcurrentHashMap<>();
    private final KKKGameCallBack gameCallBack = new KKKGameCallBack() {
        @Override
        public void initOnFinish(int code, String msg) {
            // Stored as "code|msg", so a success whose message is null reads "0|null", which
            // init() expects.
            game.put("init", code + "|" + msg);
        }

        @Override
        public void loginOnFinish(int code, String msg) {
            game.put("login", code + "|" + msg);
        }

        @Override
        public void logoutOnFinish(int code, String msg) {
            game.put("logout", code + "|" + msg);
        }

        @Override
        public void reloginOnFinish(int code, String msg) {
            game.put("relogin", code + "|" + msg);
        }

        @Override
        public void chargeOnFinish(int code, String msg) {
            game.put("charge", code + "|" + msg);
        }

        @Override
        public void exitViewOnFinish(int code, String msg) {
            game.put("exit", code + "|" + msg);
        }

        @Override
        public void extendFunctionOnFinish(String function, String msg) {
            // Extended functions are keyed by their function name, which is how the "realName"
            // entry checked by the login and real-name tests gets here.
            game.put(function, msg);
        }
    };

    @Before
    public void setUp() {
        // Starts the server before each test; SERVER assumes this same port.
        SdkServer.start(18765);
        app = RuntimeEnvironment.getApplication();
        // A fully set-up plain Activity, passed wherever the SDK needs the game's screen for
        // dialogs and activity starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the update, init notice and halt blocks a test may have published, so the next
        // test's init gets none of them.
        for (String block : new String[]{"init_update", "init_notice", "halt_notice"}) {
            SdkServer.publish(block, null);
        }
    }

    /** Builds a FuseSdk and starts its init; the channel answers at once, as the 3k channel does. */
    private void startInit() {
        // Each call replaces sdk and channel, so a test that runs init twice (the update and
        // notice test) goes on with the second instance.
        sdk = new FuseSdk(app, new Config(new Constants()));
        sdk.initApplication(app);
        KKKGameInitInfo info = new KKKGameInitInfo();
        info.setRate(10);
        info.setProductName("元宝");
        info.isNewLoginMode = true;
        channel = sdk.initChannelSdk(activity, info, gameCallBack);
        // The order follows the facade: channel created, its name and version set, the channel's
        // own init reported as done, and only then the common SDK init.
        sdk.setChannelInfo("3k", "1.0.0");
        channel.initOnFinish(0, "");
        sdk.initCommonSdk(activity);
    }

    private void init() {
        startInit();
        waitFor(() -> game.containsKey("init"));
        // Fails the test at once if init reported anything but code 0 with a null message.
        assertEquals("0|null", game.get("init"));
    }

    /** The channel's answer after its own login: a 3k account registered on the server. */
    private void channelLogin() throws Exception {
        // The low eight digits of nanoTime keep names apart between runs; for example a nanoTime
        // ending in 912345678 gives "u12345678".
        String name = "u" + System.nanoTime() % 100000000;
        JSONObject user = new JSONObject(post("/v5/ucenter/register", "username=" + name + "&password=secret1"))
                .getJSONObject("data");
        channel.onLoginSuccess(user.getString("user_id"), name, new JSONObject(), null, new Handler(Looper.getMainLooper()));
        // Either the real-name dialog opens or the game already has its login answer; callers
        // assert which one they expect.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog || game.containsKey("login"));
    }

    private void loginRealNamed() throws Exception {
        init();
        channelLogin();
        // Submits the ID used throughout for an adult account; the game's login result only
        // arrives after this.
        RunSupport.submitRealName("张三", "110101199003070011");
        waitFor(() -> game.containsKey("login"));
    }

    @Test
    public void initLoadsConfigThenReportsSuccessAndTracksIt() {
        // Counters are read before init so the checks hold whatever earlier tests already sent to
        // the server.
        int inits = SdkServer.hits("/v1/fuse/init");
        int tracks = SdkServer.hits("/v1/fuse/track");
        init();
        assertTrue(SdkServer.hits("/v1/fuse/init") > inits);
        // initBean is static, so this reads the config stored by the most recent init.
        assertTrue(FuseSdk.initBean.channelConfig.has("app_cfg"));
        assertTrue(HostFuse.BASIC_URL_USER_LOGIN.startsWith(SERVER));
        // The track report can land after the init result, so it is awaited rather than asserted
        // at once.
        waitFor(() -> SdkServer.hits("/v1/fuse/track") > tracks);
    }

    @Test
    public void privacyAgreeContinues() {
        // No init is needed for the privacy check; only the FuseSdk itself.
        sdk = new FuseSdk(app, new Config(new Constants()));
        boolean[] agreed = {false};
        sdk.checkPrivacy(activity, result -> agreed[0] = true);
        // The callback may already have run with no dialog shown, so the right (agree) button is
        // clicked only when the agreement dialog is what appeared.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog || agreed[0]);
        if (!agreed[0]) {
            find(ShadowDialog.getLatestDialog(), "kkk_fuse_dialog_right").performClick();
        }
        assertTrue(agreed[0]);
        assertTrue(Utils.isAgreeYinSi(app));
    }

    @Test
    public void loginAsksForRealNameThenGivesAuthCode() throws Exception {
        init();
        channelLogin();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        // While the real-name dialog is open the game must not have a login result.
        assertFalse(game.containsKey("login"));
        RunSupport.submitRealName("张三", "110101199003070011");
        waitFor(() -> game.containsKey("login"));
        assertTrue(game.get("login").startsWith("0|"));
        // The message after "0|" is JSON whose auth_code must equal the one held by the shared
        // CommonBackLoginInfo singleton.
        assertEquals(CommonBackLoginInfo.getInstance().authCode,
                new JSONObject(game.get("login").substring(2)).getString("auth_code"));
        // Verification also reports through extendFunctionOnFinish under "realName", and its JSON
        // carries an age field.
        assertTrue(game.get("realName").contains("\"age\""));
    }

    @Test
    public void loginReplyWithoutItsFieldsFailsTheLogin() throws Exception {
        init();
        channelLogin();
        // Closes the real-name dialog so the second channel login below runs without it in the
        // way.
        ShadowDialog.getLatestDialog().dismiss();
        // The role report's answer stands for a login reply of code 0 without cp_user_id, guid or age.
        String login = HostFuse.BASIC_URL_USER_LOGIN;
        // Aims the login request at the role endpoint for this one call and restores the URL right
        // after, so later tests log in against the real endpoint.
        HostFuse.BASIC_URL_USER_LOGIN = SERVER + "/v1/fuse/roleInfo";
        channel.onLoginSuccess(CommonBackLoginInfo.getInstance().userId, "", new JSONObject(), null, null);
        HostFuse.BASIC_URL_USER_LOGIN = login;
        waitFor(() -> game.containsKey("login"));
        // A reply of code 0 missing its login fields must reach the game as code -1.
        assertTrue(game.get("login").startsWith("-1|"));
    }

    private KKKGameRoleData role() {
        KKKGameRoleData role = new KKKGameRoleData();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLevel("10");
        role.setVipLevel("1");
        role.setUserMoney("100");
        role.setServerId("s1");
        role.setServerName("server 1");
        // Creation time in whole seconds; the media plug-in test blanks it.
        role.setRoleCTime(String.valueOf(System.currentTimeMillis() / 1000));
        return role;
    }

    @Test
    public void roleReportsAndHeartbeatReachServer() throws Exception {
        loginRealNamed();
        CommonBackLoginInfo.getInstance().checkUserOver = true;
        int roles = SdkServer.hits("/v1/fuse/roleInfo");
        sdk.roleCreate(activity, role());
        // roleCreate is expected to send two role reports, so exactly two more hits are awaited.
        waitFor(() -> SdkServer.hits("/v1/fuse/roleInfo") == roles + 2);
        int beats = SdkServer.hits("/v1/fuse/heartbeat");
        // A short interval so a beat reaches the server within waitFor's 15-second limit.
        CommonBackLoginInfo.getInstance().heartbeat_interval = 1;
        sdk.startHeartbeat();
        waitFor(() -> SdkServer.hits("/v1/fuse/heartbeat") > beats);
        // Stops the worker so beats do not keep running into later tests.
        sdk.heartbeatWorker.cancel();
    }

    private KKKGameChargeInfo chargeInfo(int amount) {
        KKKGameChargeInfo info = new KKKGameChargeInfo();
        // 600 is used by every charge test except minorOverTheLimitIsRefused, whose 60000 crosses
        // the minor's limit.
        info.setAmount(amount);
        info.setProductName("元宝");
        info.setProductIdCp("p1");
        info.setRate(10);
        info.setCallbackURL(SERVER + "/cp/notify");
        info.setCallBackInfo("cp-info");
        info.setServerId("s1");
        info.setServerName("server 1");
        info.setRoleId("r1");
        info.setRoleName("hero");
        info.setRoleLevel("10");
        info.setVipLevel("1");
        info.setLastMoney("100");
        return info;
    }

    /** The channel asks the fuse core for the order id and records what it was asked to pay. */
    private final KKKGameChargeInfo[] paid = new KKKGameChargeInfo[1];
    private final IChannelCharge channelCharge = new IChannelCharge() {
        @Override
        public void doCharge(Activity activity, KKKGameChargeInfo chargeInfo) {
            paid[0] = chargeInfo;
        }

        @Override
        public void getOrderId(Activity activity, KKKGameChargeInfo chargeInfo, IRequestCallback callback) {
            // Delegates to the channel callback with no Activity, so the order id is created by
            // the fuse core and the server.
            channel.getOrderId(null, chargeInfo, callback);
        }
    };

    @Test
    public void chargeCreatesOrderThenChannelPays() throws Exception {
        loginRealNamed();
        sdk.charge(activity, chargeInfo(600), channelCharge);
        waitFor(() -> paid[0] != null);
        assertFalse(paid[0].getOrderId().isEmpty());
        // The fuse core must set the new order id as both the order id and the callback info of
        // the charge it hands the channel.
        assertEquals(paid[0].getOrderId(), paid[0].getCallBackInfo());
        // A channel pay result of -1 must reach the game as code -2.
        channel.onPayFinish(-1);
        assertTrue(game.get("charge").startsWith("-2|"));
    }

    @Test
    public void chargeWithoutServerNameAsksForNoOrder() throws Exception {
        loginRealNamed();
        KKKGameChargeInfo info = chargeInfo(600);
        // An empty server name must stop the charge before an order is requested.
        info.setServerName("");
        boolean[] asked = {false};
        sdk.charge(activity, info, new IChannelCharge() {
            @Override
            public void doCharge(Activity activity, KKKGameChargeInfo chargeInfo) {
            }

            @Override
            public void getOrderId(Activity activity, KKKGameChargeInfo chargeInfo, IRequestCallback callback) {
                asked[0] = true;
            }
        });
        // Checked at once with no waiting, so the refusal has to happen before charge returns.
        assertFalse(asked[0]);
    }

    @Test
    public void chargeWithoutRealNameOpensRealNameDialog() throws Exception {
        init();
        channelLogin();
        ShadowDialog.getLatestDialog().dismiss();
        sdk.charge(activity, chargeInfo(600), channelCharge);
        // Without real name the charge shows a tips dialog whose right button opens the real-name
        // dialog, and the channel is never asked to pay.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        find(ShadowDialog.getLatestDialog(), "kkk_fuse_dialog_right").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        assertNull(paid[0]);
    }

    @Test
    public void minorOverTheLimitIsRefused() throws Exception {
        init();
        channelLogin();
        // Submits the minor's ID built by minorId; the age set from it is what the charge limit
        // below works from.
        RunSupport.submitRealName("张三", minorId());
        waitFor(() -> CommonBackLoginInfo.getInstance().age > 0);
        // 60000 is a hundred times the 600 of the other tests; it must be refused in a tips dialog
        // whose text mentions the limit.
        sdk.charge(activity, chargeInfo(60000), channelCharge);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains("充值不能超过"));
        assertNull(paid[0]);
    }

    @Test
    public void realNamePageReportsAge() throws Exception {
        init();
        channelLogin();
        ShadowDialog.getLatestDialog().dismiss();
        // Opens the real-name page directly rather than through login; its result reaches the game
        // under "realName".
        sdk.showRealNameVerify(activity, 1);
        RunSupport.submitRealName("张三", "110101199003070011");
        waitFor(() -> game.containsKey("realName"));
        assertTrue(new JSONObject(game.get("realName")).getInt("age") >= 18);
    }

    @Test
    public void gmPageOpensWebActivity() throws Exception {
        loginRealNamed();
        CommonBackLoginInfo.getInstance().checkUserOver = true;
        sdk.roleLogin(activity, role());
        sdk.openGmPage(activity);
        // The activity start can follow a server reply, so the test waits for it before taking the
        // intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FuseWebActivity.class.getName(), intent.getComponent().getClassName());
        // The page address travels in the gm_url extra and must come from the local server.
        assertTrue(intent.getStringExtra("gm_url").startsWith(SERVER));
    }

    @Test
    public void webPageLoadsNoPlainHttpContentIntoHttpsPages() {
        Intent intent = new Intent(app, FuseWebActivity.class).putExtra("gm_url", SERVER + "/v1/fuse/gm");
        // Only the WebView's settings are checked, so no page load needs to finish.
        WebView web = Robolectric.buildActivity(FuseWebActivity.class, intent).setup().get().findViewById(id("kkk_fuse_webview"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void updateAndNoticeDialogsShowAtInit() throws Exception {
        // Published before init so the init reply carries an update of type 1 whose download is on
        // the local server.
        SdkServer.publish("init_update", "{\"is_update\":1,\"update_url\":\"" + SERVER
                + "/pro/default/download/game.apk\",\"update_type\":1,\"task_id\":7,\"title\":\"新版本\",\"content\":\"更新内容\"}");
        // Gives the apks folder a million blocks of space in the shadowed file system so
        // free-space checks pass.
        ShadowStatFs.registerStats(SDCardUtils.getPrivatePath(app, "apks"), 1000000, 1000000, 1000000);
        startInit();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // Cleared before the second init, which should then show only the notice.
        SdkServer.publish("init_update", null);
        SdkServer.publish("init_notice", "{\"title\":\"公告\",\"content\":\"开服活动\",\"url_type\":0,\"url\":\"\",\"no_remind\":1}");
        // A second, full init replaces sdk and channel; the published notice must appear as a
        // poster dialog.
        init();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PosterDialog);
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains("开服活动"));
    }

    @Test
    public void failedUpdateDownloadSaysSoAndCanBeStartedAgain() {
        // Port 1 on localhost refuses connections, so the download fails.
        SdkServer.publish("init_update", "{\"is_update\":1,\"update_url\":\"http://127.0.0.1:1/lost.apk\","
                + "\"update_type\":1,\"task_id\":7,\"title\":\"新版本\",\"content\":\"更新内容\"}");
        ShadowStatFs.registerStats(SDCardUtils.getPrivatePath(app, "apks"), 1000000, 1000000, 1000000);
        startInit();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        View update = find(ShadowDialog.getLatestDialog(), "kkk_fuse_dialog_right");
        update.performClick();
        waitFor(() -> "下载失败，请检查存储权限是否为允许".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the update button is enabled again, so the download can be
        // started once more.
        assertTrue(update.isEnabled());
    }

    @Test
    public void downtimeHaltsInit() {
        long now = System.currentTimeMillis() / 1000;
        // A window from 60 seconds ago to an hour ahead in epoch seconds, so now falls inside it;
        // for example now 1000 gives 940 to 4600.
        SdkServer.publish("halt_notice", "{\"start_time\":\"" + (now - 60) + "\",\"end_time\":\"" + (now + 3600)
                + "\",\"content\":\"停服维护中\"}");
        startInit();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PosterDialog);
        assertTrue(textOf(ShadowDialog.getLatestDialog()).contains("停服维护中"));
        // The downtime poster halts init, so the game never gets an init result.
        assertFalse(game.containsKey("init"));
    }

    @Test
    public void failedInitIsRetriedOnLogin() {
        CommonBackLoginInfo.getInstance().authCode = "";
        String host = HostBase.GNSDK_HOST;
        // An unreachable host makes the first init fail with code -1.
        HostBase.GNSDK_HOST = "http://127.0.0.1:1";
        startInit();
        waitFor(() -> game.containsKey("init"));
        assertTrue(game.remove("init").startsWith("-1|"));
        HostBase.GNSDK_HOST = host;
        // Restores the host and refreshes the fuse URLs before login retries the init.
        HostFuse.refreshUrls();
        // This login comes after a failed init; the wait below expects it to start a new init that
        // succeeds.
        sdk.login(activity, config -> game.put("channelLogin", config));
        waitFor(() -> game.containsKey("init"));
        assertEquals("0|null", game.get("init"));
        // With init done, the second login must reach the channel's login at once, since the key
        // is checked without waiting.
        sdk.login(activity, config -> game.put("channelLogin", config));
        assertTrue(game.containsKey("channelLogin"));
    }

    @Test
    public void cachedOrderIsResentOnceTheBalanceCoversIt() throws Exception {
        loginRealNamed();
        sdk.charge(activity, chargeInfo(600), channelCharge);
        waitFor(() -> paid[0] != null);
        String userId = CommonBackLoginInfo.getInstance().userId;
        String orderId = paid[0].getOrderId();
        // Puts the server in its paid state for this test; it is switched back at the end.
        SdkServer.setPaid(true);
        int balanceQueries = SdkServer.hits("/v1/fuse/ysdkBalance");
        // An order with rate 100 and amount 600; after the balance query it must sit in the local
        // cache rather than be sent.
        channel.noticeOrder(userId, "0", SERVER + "/v1/fuse/orderNotice", new JSONObject().put("order_id", orderId)
                .put("user_id", userId).put("rate", 100).put("order_amount", 600));
        waitFor(() -> SdkServer.hits("/v1/fuse/ysdkBalance") > balanceQueries);
        assertEquals(1, OrderManager.getCachedOrders(activity, userId).size());
        // Posting the order notice straight to the server and then re-sending cached orders must
        // empty the cache.
        post("/v1/fuse/orderNotice", "order_id=" + orderId);
        OrderManager.notifyCachedOrders(activity, userId);
        waitFor(() -> OrderManager.getCachedOrders(activity, userId).isEmpty());
        SdkServer.setPaid(false);
    }

    @Test
    public void orderWithoutRateStaysCachedUnsent() throws Exception {
        loginRealNamed();
        String userId = CommonBackLoginInfo.getInstance().userId;
        int balanceQueries = SdkServer.hits("/v1/fuse/ysdkBalance");
        int notices = SdkServer.hits("/v1/fuse/orderNotice");
        // The same notice but with no rate: the balance is still queried, yet no order notice may
        // follow.
        channel.noticeOrder(userId, "0", SERVER + "/v1/fuse/orderNotice", new JSONObject().put("order_id", "o1")
                .put("user_id", userId).put("order_amount", 600));
        waitFor(() -> SdkServer.hits("/v1/fuse/ysdkBalance") > balanceQueries);
        long end = System.currentTimeMillis() + 2000;
        // Waits up to two seconds for any order notice; the assert then requires that none came
        // and the order stays cached.
        waitFor(() -> SdkServer.hits("/v1/fuse/orderNotice") > notices || System.currentTimeMillis() > end);
        assertEquals(notices, SdkServer.hits("/v1/fuse/orderNotice"));
        assertEquals(1, OrderManager.getCachedOrders(activity, userId).size());
    }

    /** The init's report config lets the chosen plug-in hear the new user's login and the role report. */
    @Test
    public void mediaPluginChosenByMetaDataHearsLoginAndRoleReports() throws Exception {
        // Set before loginRealNamed builds the FuseSdk, so plug-in id 0, the flag and the aid are
        // in the meta-data from the start.
        Bundle meta = metaData();
        meta.putInt("FUSE_MEDIA_PLUGIN_ID", 0);
        meta.putBoolean("TOU_TIAO_FLAG", true);
        meta.putInt("TOU_TIAO_AID", 1234);
        loginRealNamed();
        CommonBackLoginInfo.getInstance().checkUserOver = true;
        // Without a creation time no upload is left in flight when the test ends (the plug-in hears it all the same).
        KKKGameRoleData role = role();
        role.setRoleCTime("");
        sdk.roleCreate(activity, role);
        List<String> events = new ArrayList<>();
        // The first word of each AppLog message names an event; user, register and create_role
        // must all be among them.
        ShadowLog.getLogsForTag("AppLog").forEach(log -> events.add(log.msg.split(" ")[0]));
        assertTrue(events.containsAll(Arrays.asList("user", "register", "create_role")));
    }

    @Test
    public void cloudClientModeLeavesConsentAndIdsToTheCloudHost() {
        metaData().putBoolean("FUSE_LB_YUN_CLIENT_ENABLE", true);
        sdk = new FuseSdk(app, new Config(new Constants()));
        boolean[] answered = {false};
        sdk.checkPrivacy(activity, result -> answered[0] = true);
        // In cloud-client mode the privacy callback has to answer before checkPrivacy returns,
        // with no dialog.
        assertTrue(answered[0]);
        // The package id must come back as 2001, the same value the facade test sets.
        assertEquals("2001", sdk.getPackageId(app));
    }

    /**
     * Returns the app's own meta-data Bundle from the shadow package manager, creating it when
     * absent, so values put into it are seen by code that reads meta-data afterwards.
     */
    private Bundle metaData() {
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    // ------------------------------------------------------------------------------------------ helpers

    private static String minorId() {
        // The 17 weighted digits go through the resident-ID checksum: here the sum is 66, 66 % 11
        // is 0, and "10X98765432".charAt(0) gives "1", so the result is "110101201501010011".
        String body = "11010120150101001";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    private int id(String name) {
        // getIdentifier returns 0 when the app has no id of that name, and find then reports the
        // view as missing.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private View find(Dialog dialog, String name) {
        View view = dialog.findViewById(id(name));
        // Fails with the name as the message when the dialog has no such view.
        assertNotNull(name, view);
        return view;
    }

    private static String textOf(Dialog dialog) {
        // Joins the text of every TextView in the dialog window, one per line, for the contains
        // checks.
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Buttons and other TextView subclasses count too; a TextView ends the descent, and only
        // ViewGroups are walked further, depth first.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    private static String post(String path, String form) throws Exception {
        // Posts a form body and returns the whole response body; an error status makes
        // getInputStream throw, so the test fails there.
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // "\\A" as delimiter makes next() read the whole stream in one token; an empty body
            // makes it throw.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds; network replies arrive on other threads. */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds with an AssertionError; each round drains the main looper,
        // then sleeps 20 ms so replies from other threads can arrive.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
