/*
 * Robolectric tests for M3kwPlatformSDK, the plug-in the cocos host calls through its _Qd methods.
 * Before each test, setUp starts the local server and RunSupport and builds a fresh activity and
 * plug-in. start() then runs init and optionally a full login, waiting under the "PlatformHelper"
 * log tag, where the plug-in's answers to the game appear. Tests read that log through lastResult.
 * Several tests reach the private sdkCallBack and mExitViewCallback fields by reflection to feed
 * SDK results without any screen.
 */
package com.talrovex.kkkwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.IQdSDKQueryExitCallback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.xiaomi.mipush.sdk.MiPushClient;

import cn.draritro.commonsdk.RunSupport;
import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.gamesdk.fuse.MyJavaScript;
import cn.draritro.gamesdk.k3.ui.K3CenterActivity;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class M3kwPlatformSDKTest {
	private TjxsmMainActivity activity;
	private M3kwPlatformSDK sdk;

	@Before
	public void setUp() {
		SdkServer.start(18765);
		RunSupport.start(false);
		activity = Robolectric.buildActivity(TjxsmMainActivity.class).setup().get();
		sdk = new M3kwPlatformSDK(activity);
	}

	/**
	 * Reads any private field of the plug-in by reflection; callback() uses it to get the SDK
	 * callback object.
	 */
	private Object field(String name) throws Exception {
		Field field = M3kwPlatformSDK.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(sdk);
	}

	private CommonSdkCallBack callback() throws Exception {
		return (CommonSdkCallBack) field("sdkCallBack");
	}

	/**
	 * What the plug-in handed back to the game, in order.
	 */
	private String lastResult() {
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PlatformHelper");
		// Gives an empty string instead of throwing when nothing was logged yet, which
		// loginBeforeInitIsReplayedByTheFirstOpenLogin relies on.
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	/**
	 * The game's init and, with login, its first login on the login screen as the cocos host
	 * calls them.
	 */
	private void start(boolean login) throws Exception {
		sdk._QdinitSDK();
		RunSupport.awaitLog("PlatformHelper", "initSDKCallback");
		if (login) {
			sdk._QdopenLogin("");
			RunSupport.loginWithNewAccount();
			RunSupport.submitRealName("张三", "110101199003070011");
			RunSupport.awaitLog("PlatformHelper", "loginCallback");
		}
	}

	@Test
	public void initSdkTellsTheGame() throws Exception {
		start(false);
		assertEquals("initSDKCallback 1", lastResult());
	}

	@Test
	public void openLoginSignsInOnTheLoginScreen() throws Exception {
		start(true);
		// In loginCallback, 1 means success, and the body carries the SDK's cpUserId as userId.
		assertTrue(lastResult().startsWith("loginCallback 1 {"));
		assertTrue(lastResult().contains("\"userId\":\"" + CommonBackLoginInfo.getInstance().cpUserId + "\""));
		// _QdgetLoginState gives 1 while signed in; logoutResetsTheLoginState shows it drops to 0
		// after logout.
		assertEquals(1, sdk._QdgetLoginState(""));
	}

	@Test
	public void logoutResetsTheLoginState() throws Exception {
		start(true);
		sdk._Qdlogout("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, sdk._QdgetLoginState(""));
	}

	/**
	 * The order is made at the server and its pay page opens; left unpaid, the game hears nothing.
	 */
	@Test
	public void openPayMakesTheOrderAndOpensThePayPage() throws Exception {
		start(true);
		int orders = SdkServer.hits("/v1/fuse/order");
		sdk._QdopenPay("{\"cpOrderId\":\"A1\",\"totalPrice\":6,\"goodsBid\":\"p6\",\"gameUserRoleId\":\"99\","
				+ "\"gameUserRoleSno\":\"S3\",\"gameUserRoleName\":\"Ann\",\"gameUserRoleLev\":\"1\",\"gameUserVip\":\"0\","
				+ "\"gameUserBalance\":\"0\",\"gameUserServerName\":\"S3\",\"gameUserServerId\":\"3\"}");
		RunSupport.closePayPage();
		// Exactly one order request reached the server.
		assertEquals(orders + 1, SdkServer.hits("/v1/fuse/order"));
		// The newest message is still the login answer, so nothing was sent to the game for the
		// unpaid order.
		assertTrue(lastResult().startsWith("loginCallback"));
	}

	@Test
	public void queryExitShowsTheExitDialogThenCallsTheGamesExit() throws Exception {
		start(false);
		final boolean[] exited = {false};
		assertTrue(sdk._QdqueryExit(new IQdSDKQueryExitCallback() {
			@Override
			public void onExit() {
				exited[0] = true;
			}
		}));
		RunSupport.clickInDialog("退出游戏");
		assertTrue(exited[0]);
	}

	/**
	 * Before _QdinitSDK (a delayed-init channel, or a back key during start) the game does its own
	 * exit.
	 */
	@Test
	public void queryExitBeforeInitLeavesTheExitToTheGame() {
		// Before init, _QdqueryExit returns false, telling the game to handle its exit itself.
		assertFalse(sdk._QdqueryExit(null));
	}

	@Test
	public void submittedRoleReachesTheServerAndOpensItsGmPage() throws Exception {
		start(true);
		int roles = SdkServer.hits("/v1/fuse/roleInfo");
		sdk._QdsetPlatformSetting("sdk.submitExt", "{\"isNewRole\":true,\"isFirst\":true,\"roleId\":\"99\","
				+ "\"roleSid\":\"3\",\"roleSno\":\"S3\",\"roleName\":\"Ann\",\"roleLev\":\"1\",\"serverName\":\"S3\"}");
		sdk._QdInvoke("sdk.openGm", "{\"url\":\"\"}");
		RunSupport.awaitStarted(FuseWebActivity.class.getName());
		// The three reports go out on their own threads; the page may open before the last one arrives.
		for (long end = System.currentTimeMillis() + 10000; SdkServer.hits("/v1/fuse/roleInfo") < roles + 3
				&& System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(roles + 3, SdkServer.hits("/v1/fuse/roleInfo"));
	}

	@Test
	public void invokeChecksAPermission() throws Exception {
		start(false);
		// The permission is granted first, so the check answers with result 1.
		shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		sdk._QdInvoke("sdk.checkPermission", "{\"permission\":\"android.permission.READ_PHONE_STATE\"}");
		RunSupport.awaitLog("PlatformHelper", "sdk.checkPermissionResult");
		assertEquals("commonCallback sdk.checkPermissionResult 0 {\"result\":1}", lastResult());
	}

	@Test
	public void platformSettingsGiveTheBindPhoneStateAndOpenThePersonView() throws Exception {
		start(true);
		// The bind-phone state arrives asynchronously as a commonCallback; for this user it is
		// "0".
		sdk._QdsetPlatformSetting("sdk.checkBindPhone", "");
		RunSupport.awaitLog("PlatformHelper", "sdk.bindPhoneSucc");
		assertEquals("commonCallback sdk.bindPhoneSucc 0 {\"state\":\"0\"}", lastResult());
		sdk._QdsetPlatformSetting("sdk.openRealNameWeb", "");
		// sdk.openRealNameWeb opens the user centre activity.
		RunSupport.awaitStarted(K3CenterActivity.class.getName());
	}

	/**
	 * The bind-phone page's script hands its result to the bridge (Robolectric's WebView runs no
	 * script, so the test plays the page's part); the game hears it.
	 */
	@Test
	public void bindPhonePageHandsItsResultToTheGame() throws Exception {
		start(true);
		sdk._QdsetPlatformSetting("sdk.bindPhone", "");
		Intent intent = RunSupport.awaitStarted(FuseWebActivity.class.getName());
		FuseWebActivity page = Robolectric.buildActivity(FuseWebActivity.class, intent).setup().get();
		WebView web = page.findViewById(page.getResources().getIdentifier("kkk_fuse_webview", "id",
				page.getPackageName()));
		((MyJavaScript) shadowOf(web).getJavascriptInterface("KKKINTESDK")).callback("1");
		RunSupport.awaitLog("PlatformHelper", "sdk.bindPhoneSucc");
		assertEquals("commonCallback sdk.bindPhoneSucc 0 {\"state\":\"1\"}", lastResult());
	}

	@Test
	public void loginBeforeInitIsReplayedByTheFirstOpenLogin() throws Exception {
		// A login result that arrives before init is held back and logs nothing, then is delivered
		// on the first _QdopenLogin.
		callback().loginOnFinish("{\"userId\":\"u1\",\"userName\":\"Ann\"}", 0);
		assertEquals("", lastResult());
		sdk._QdopenLogin("");
		// userName and userId are taken from the held result, and token is empty because the
		// result had none.
		assertEquals("loginCallback 1 {\"userName\":\"Ann\",\"userId\":\"u1\",\"token\":\"\"}", lastResult());
	}

	@Test
	public void loginCodesZeroAndOneSucceedOthersFail() throws Exception {
		// Init code 0 reaches the game as initSDKCallback 1.
		callback().initOnFinish("", 0);
		assertEquals("initSDKCallback 1", lastResult());
		// Login code 1 succeeds just like 0.
		callback().loginOnFinish("{\"userId\":\"u1\",\"timestamp\":\"1\",\"sign\":\"s\",\"guid\":\"g\",\"cp_ext\":\"\"}", 1);
		assertTrue(lastResult().startsWith("loginCallback 1 {\"userName\":\"\",\"userId\":\"u1\",\"token\":"));
		assertEquals(1, sdk._QdgetLoginState(""));
		// Code 2 leaves the login state at 1, while code 3 gives loginCallback -1 with an empty
		// body.
		callback().loginOnFinish("", 2);
		assertEquals(1, sdk._QdgetLoginState(""));
		callback().loginOnFinish("", 3);
		assertEquals("loginCallback -1 ", lastResult());
	}

	@Test
	public void reloginCodesLogTheGameOut() throws Exception {
		// Relogin code 1 becomes logoutCallback 4 and code 3 becomes logoutCallback 0. Code 2
		// sends nothing, so only two PlatformHelper messages exist after three calls.
		callback().ReloginOnFinish("", 1);
		assertEquals("logoutCallback 4", lastResult());
		callback().ReloginOnFinish("", 3);
		assertEquals("logoutCallback 0", lastResult());
		callback().ReloginOnFinish("", 2);
		assertEquals(2, ShadowLog.getLogsForTag("PlatformHelper").size());
	}

	@Test
	public void exitViewCallsTheGamesExitElseFinishes() throws Exception {
		// With no game exit callback stored, code 0 finishes the activity itself.
		callback().exitViewOnFinish("", 0);
		assertTrue(activity.isFinishing());
		final boolean[] exited = {false};
		Field field = M3kwPlatformSDK.class.getDeclaredField("mExitViewCallback");
		field.set(sdk, new IQdSDKQueryExitCallback() {
			@Override
			public void onExit() {
				exited[0] = true;
			}
		});
		// Code 1 leaves the game's exit callback uncalled; the following code 0 calls it.
		callback().exitViewOnFinish("", 1);
		assertTrue(!exited[0]);
		callback().exitViewOnFinish("", 0);
		assertTrue(exited[0]);
	}

	@Test
	public void subChannelNames() {
		// The sub channel is m3kw and the dist id is "0". getSubChannelName turns 13 into "uc" and
		// 200 into "chn200".
		assertEquals("m3kw", sdk._QdgetPlatformSetting("sdk.subChannel"));
		assertEquals("0", sdk._QdgetPlatformSetting("sdk.distId"));
		assertEquals("uc", sdk.getSubChannelName(13));
		assertEquals("chn200", sdk.getSubChannelName(200));
	}

	@Test
	public void pushRegistrationKeepsOnlyTheNewTopics() {
		// The push stand-in keeps its topics for the whole run: an earlier login's go first.
		for (String topic : new ArrayList<String>(MiPushClient.getAllTopic(activity))) {
			MiPushClient.unsubscribe(activity, topic, null);
		}
		// server_2 replaces server_1, so only the latest topic remains, each topic followed by a
		// semicolon.
		sdk._QdInvoke("sdk.regPushTopic", "{\"topic\":\"server_1\"}");
		sdk._QdInvoke("sdk.regPushTopic", "{\"topic\":\"server_2\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("server_2;", sdk._QdgetPlatformSetting("sdk.regedPushTopic"));
		// RegisterPush replaces the topics with its third list and sets the user account from its
		// first list.
		sdk.RegisterPush(Arrays.asList("m3kw_u1"), Arrays.asList("3_Ann"), Arrays.asList("channel_m3kw", "server_3"));
		assertEquals("channel_m3kw;server_3;", sdk._QdgetPlatformSetting("sdk.regedPushTopic"));
		assertEquals(Arrays.asList("m3kw_u1"), MiPushClient.getAllUserAccount(activity));
	}

	@Test
	public void copyToClipboardCopies() {
		// copyToClipboard returns 0, and afterwards the primary clip holds the copied text.
		assertEquals(0, sdk.copyToClipboard("guid-1"));
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("guid-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
