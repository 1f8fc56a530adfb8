/*
 * Robolectric tests for MainActivity's bridge between the game SDK and Unity. Every test except
 * callsBeforeInitAreDropped goes through game(). That helper starts the local server, builds
 * MainActivity and runs init, optionally followed by a full login, waiting for the matching
 * message under the "Unity" log tag. Assertions then read the newest such message through
 * lastUnityMessage. setUp restarts RunSupport and resets the CommonBackLoginInfo singleton before
 * each test, so no login state carries over from an earlier test. Some tests feed login results
 * straight into the private sdkCallBack field by reflection instead of using the login screen.
 */
package com.elderix.jfcq.m3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.draritro.commonsdk.CommonSdkManger;
import cn.draritro.commonsdk.RunSupport;
import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.api.KKKCallback;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.channel.impl.k3.wxapi.KKKWXEntryActivity;
import cn.draritro.gamesdk.k3.K3TestSupport;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.ui.K3CenterActivity;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		RunSupport.start(false);
		CommonBackLoginInfo.getInstance().reset();
	}

	/**
	 * Idles the main looper so that posted callbacks have logged, then returns the newest "Unity"
	 * message. It throws IndexOutOfBoundsException if nothing was logged under that tag.
	 */
	private static String lastUnityMessage() {
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		return logs.get(logs.size() - 1).msg;
	}

	/**
	 * Reads the private callback by reflection and calls its loginOnFinish with code 0, so a test
	 * can hand in any result JSON without the login screen.
	 */
	private static void login(MainActivity activity, String result) throws Exception {
		Field field = MainActivity.class.getDeclaredField("sdkCallBack");
		field.setAccessible(true);
		((CommonSdkCallBack) field.get(activity)).loginOnFinish(result, 0);
	}

	/**
	 * Role JSON passed as pay's last argument. Its role id, name and server match the role reports
	 * sent in AppExample.
	 */
	private static final String ROLE = "{\"server\":\"1\",\"roleId\":\"1001\",\"roleName\":\"Ann\",\"name\":\"钻石\","
			+ "\"serverName\":\"S1\",\"storeID\":\"p6\",\"lastMoney\":\"0\",\"roleLevel\":\"2\",\"guild\":\"none\","
			+ "\"vipLevel\":\"0\"}";

	/**
	 * The game started and initialised as Unity does it; with login, the user signed in on the
	 * login screen.
	 */
	private static ActivityController<MainActivity> game(boolean login) throws Exception {
		SdkServer.start(18765);
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.init("SdkCallback", "OnSdkResult", "");
		// The helper waits for the init answer before any login, because calls made before init
		// are dropped.
		RunSupport.awaitLog("Unity", "\"init\"");
		if (login) {
			MainActivity.login();
			// Each login makes a new account, which is why a second login in the switch test
			// yields a different cpUserId.
			RunSupport.loginWithNewAccount();
			RunSupport.submitRealName("张三", "110101199003070011");
			RunSupport.awaitLog("Unity", "\"login\"");
		}
		return game;
	}

	@Test
	public void initTellsUnityItSucceeded() throws Exception {
		game(false);
		assertEquals("SdkCallback.OnSdkResult {\"unity_key\":\"init\",\"unity_code\":0,\"unity_result\":\"init succ\"}",
				lastUnityMessage());
	}

	@Test
	public void loginOnTheLoginScreenGivesUnityTheUserId() throws Exception {
		game(true);
		// Strips the "SdkCallback.OnSdkResult " prefix, built from the object and method names
		// given to init, to leave the JSON body.
		JSONObject login = new JSONObject(lastUnityMessage().substring("SdkCallback.OnSdkResult ".length()));
		assertEquals("login succ", login.getString("unity_result"));
		assertEquals(CommonBackLoginInfo.getInstance().cpUserId, login.getString("uid"));
		// The session sent to Unity is the uid itself.
		assertEquals(login.getString("uid"), login.getString("session"));
	}

	/**
	 * A switch in the SDK's user centre reaches Unity as the other user's login.
	 */
	@Test
	public void switchAccountInTheUserCentreLogsTheOtherUserIn() throws Exception {
		game(true);
		String first = CommonBackLoginInfo.getInstance().cpUserId;
		// The user centre is built directly. Clicking its "切换账号" label starts a fresh login, and
		// that login must reach Unity as a second login message.
		K3CenterActivity centre = Robolectric.buildActivity(K3CenterActivity.class).setup().get();
		RunSupport.find(centre.getWindow().getDecorView(), "切换账号").performClick();
		RunSupport.loginWithNewAccount();
		RunSupport.submitRealName("李四", "110101199003070011");
		RunSupport.awaitLog("Unity", "\"login\"");
		String second = CommonBackLoginInfo.getInstance().cpUserId;
		// The second user's cpUserId differs from the first, and it is the uid Unity receives.
		assertTrue(!second.equals(first));
		assertTrue(lastUnityMessage().contains("\"uid\":\"" + second + "\""));
	}

	private static void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registers a package named com.tencent.mm with the shadow package manager, so the SDK
		// finds WeChat installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
	}

	/**
	 * On the login screen the SDK opened, the user ticks the agreement, presses the button, then
	 * fills in the real-name dialog of a new user; gives Unity's login message.
	 */
	private static JSONObject loginBy(String button, boolean newUser) throws Exception {
		// RunSupport.build constructs the LoginActivity the SDK started. Resource ids are looked
		// up by name, and the agreement box kkk_iv_check is clicked before the chosen login
		// button.
		Activity login = RunSupport.build(LoginActivity.class.getName());
		login.findViewById(login.getResources().getIdentifier("kkk_iv_check", "id", login.getPackageName())).performClick();
		login.findViewById(login.getResources().getIdentifier(button, "id", login.getPackageName())).performClick();
		// A WeChat login gets its reply through KKKWXEntryActivity, so that activity is built to
		// deliver it; the phone login needs no such step.
		if (button.equals("kkk_ll_wx_login")) {
			RunSupport.build(KKKWXEntryActivity.class.getName());
		}
		// Only a new user fills in the real-name dialog; a returning user goes straight to the
		// login message.
		if (newUser) {
			RunSupport.submitRealName("张三", "110101199003070011");
		}
		RunSupport.awaitLog("Unity", "\"login\"");
		JSONObject result = new JSONObject(lastUnityMessage().substring("SdkCallback.OnSdkResult ".length()));
		assertEquals("login succ", result.getString("unity_result"));
		return result;
	}

	/**
	 * With WeChat on the device, its answer reaches the entry activity and signs the device's
	 * WeChat user in; the same user again after a switch of account in the user centre.
	 */
	@Test
	public void weChatLoginSignsInTheDevicesWeChatUser() throws Exception {
		installWeChat();
		game(false);
		MainActivity.login();
		String uid = loginBy("kkk_ll_wx_login", true).getString("uid");
		assertEquals(CommonBackLoginInfo.getInstance().cpUserId, uid);
		K3CenterActivity centre = Robolectric.buildActivity(K3CenterActivity.class).setup().get();
		RunSupport.find(centre.getWindow().getDecorView(), "切换账号").performClick();
		assertEquals(uid, loginBy("kkk_ll_wx_login", false).getString("uid"));
	}

	@Test
	public void oneKeyLoginSignsInTheDevicesNumber() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Gives the shadow TelephonyManager a line-1 number, so the one-key login has a device
		// number to sign in with.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800000009");
		game(false);
		MainActivity.login();
		String uid = loginBy("kkk_rl_phone_login", true).getString("uid");
		assertEquals(CommonBackLoginInfo.getInstance().cpUserId, uid);
	}

	/**
	 * A picture shared to WeChat once a role has entered: WeChat's answer goes through the entry
	 * activity to the game's callback.
	 */
	@Test
	public void weChatShareAnswersTheGame() throws Exception {
		installWeChat();
		MainActivity game = game(true).get();
		KKKGameRoleData role = new KKKGameRoleData();
		role.setRoleId("1001");
		role.setVipLevel("0");
		role.setUserMoney("0");
		// roleCTime is given in seconds, a 10-digit timestamp. roleReportsReachTheSdksRoleRules
		// shows that the SDK refuses role reports that lack it.
		role.setRoleCTime(String.valueOf(System.currentTimeMillis() / 1000));
		KKKGameSdk.getInstance().roleLogin(game, role);
		File picture = new File(game.getCacheDir(), "share.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Writes a 4×4 PNG into the cache directory, so shareResPath names an existing image
			// file.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A one-element array lets the anonymous callback store the answer that the assertion
		// reads afterwards.
		final String[] answer = new String[1];
		KKKGameSdk.getInstance().extendFunctionExecute(game, "share", "{\"shareType\":1,\"shareResPath\":\""
				+ picture.getPath() + "\"}", new KKKCallback() {
			@Override
			public void onSuccess(String result) {
				answer[0] = "success";
			}

			@Override
			public void onFailure(String msg, int code) {
				answer[0] = msg;
			}
		});
		// Building the entry activity delivers WeChat's answer. The looper then runs one second of
		// posted work before the callback's result is checked.
		RunSupport.build(KKKWXEntryActivity.class.getName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("success", answer[0]);
	}

	/**
	 * Back from the login screen of a switch returns to the user centre of the user still signed
	 * in, whose floating window shows again when the game resumes.
	 */
	@Test
	public void backingOutOfAnAccountSwitchKeepsTheUserSignedIn() throws Exception {
		ActivityController<MainActivity> game = game(true);
		// The game is paused while the user centre is in front, so the later resume shows whether
		// the floating window comes back.
		game.pause();
		K3CenterActivity centre = Robolectric.buildActivity(K3CenterActivity.class).setup().get();
		RunSupport.find(centre.getWindow().getDecorView(), "切换账号").performClick();
		Intent login = RunSupport.awaitStarted(LoginActivity.class.getName());
		// Back on the switch's login screen makes the SDK start the user centre again, and the
		// test waits for that intent.
		Robolectric.buildActivity(LoginActivity.class, login).setup().get().onBackPressed();
		Intent again = RunSupport.awaitStarted(K3CenterActivity.class.getName());
		centre = Robolectric.buildActivity(K3CenterActivity.class, again).setup().get();
		// The account line is the first child of the first child of the content view. Its text
		// fills in later, so waitFor polls until it starts with "账号：user".
		TextView info = (TextView) ((ViewGroup) ((ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(0);
		K3TestSupport.waitFor(() -> info.getText().toString().startsWith("账号：user"));
		game.resume();
		// The floating window is reached as the parent of the view labelled "3K".
		View floating = (View) RunSupport.find(game.get().getWindow().getDecorView(), "3K").getParent();
		assertEquals(View.VISIBLE, floating.getVisibility());
	}

	/**
	 * The game sends no role creation time, so the SDK stops each report at its rule and says why.
	 */
	@Test
	public void roleReportsReachTheSdksRoleRules() throws Exception {
		game(true);
		// The counts are taken after login, so only the toasts and role requests caused by the
		// three calls below are compared.
		int roles = SdkServer.hits("/v1/fuse/roleInfo");
		int toasts = ShadowToast.shownToastCount();
		MainActivity.sendExtendDataRoleCreate("1001", "Ann", "1", "1", "S1", "0", "0");
		MainActivity.setExtendData("1001", "Ann", "1", "1", "S1", "0", "0");
		MainActivity.sendExtendDataRoleLevelUpdate("1001", "Ann", "2", "1", "S1", "0", "0");
		shadowOf(Looper.getMainLooper()).idle();
		// One toast per report, the latest naming the RoleCTime rule, and an unchanged hit count
		// on /v1/fuse/roleInfo: none of the three reports reached the server.
		assertEquals(3, ShadowToast.shownToastCount() - toasts);
		assertEquals("角色登录：RoleCTime必须传服务器时间，并且是10位时间戳不能变动的", ShadowToast.getTextOfLatestToast());
		assertEquals(roles, SdkServer.hits("/v1/fuse/roleInfo"));
	}

	@Test
	public void payLeftUnpaidTellsUnityPayFailed() throws Exception {
		game(true);
		MainActivity.pay("A1", "1", 6, ROLE);
		// The pay page is closed unpaid, and Unity receives unity_code 1 with "pay failed".
		RunSupport.closePayPage();
		RunSupport.awaitLog("Unity", "\"pay\"");
		assertEquals("SdkCallback.OnSdkResult {\"unity_key\":\"pay\",\"unity_code\":1,\"unity_result\":\"pay failed\"}",
				lastUnityMessage());
	}

	@Test
	public void exitDialogFinishesTheGame() throws Exception {
		game(false);
		MainActivity.exit("", "", "");
		RunSupport.clickInDialog("退出游戏");
		// s_me is the static reference to the running MainActivity, which the exit dialog's button
		// finishes.
		assertTrue(MainActivity.s_me.isFinishing());
	}

	@Test
	public void floatingWindowShowsInFrontAndHidesOnPause() throws Exception {
		ActivityController<MainActivity> game = game(true);
		View floating = (View) RunSupport.find(game.get().getWindow().getDecorView(), "3K").getParent();
		assertEquals(View.VISIBLE, floating.getVisibility());
		game.pause();
		assertEquals(View.GONE, floating.getVisibility());
		game.resume();
		assertEquals(View.VISIBLE, floating.getVisibility());
	}

	@Test
	public void emptyUserIdFallsBackToTheSdksUserElseLoginFails() throws Exception {
		MainActivity activity = game(false).get();
		// An empty userId with no SDK user on record fails the login with unity_code 1, and the
		// SDK then starts LoginActivity again.
		login(activity, "{\"userId\":\"\",\"platformChanleId\":0}");
		assertEquals("SdkCallback.OnSdkResult {\"unity_key\":\"login\",\"unity_code\":1,\"unity_result\":\"login fail\"}",
				lastUnityMessage());
		RunSupport.awaitStarted(LoginActivity.class.getName());

		// Once the SDK's own userId is set to u9, the same empty result succeeds, and both uid and
		// session carry u9.
		CommonBackLoginInfo.getInstance().userId = "u9";
		login(activity, "{\"userId\":\"\",\"platformChanleId\":0}");
		assertEquals("SdkCallback.OnSdkResult {\"unity_key\":\"login\",\"unity_code\":0,\"unity_result\":\"login succ\","
				+ "\"uid\":\"u9\",\"session\":\"u9\"}", lastUnityMessage());
	}

	@Test
	public void callsBeforeInitAreDropped() {
		// The activity is only created, never set up, and init is never called. Both calls must
		// then start no activity, and each must log one "commonsdk" line ending in the init
		// warning.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		CommonSdkManger.getInstance().showLoginView(activity, null);
		CommonSdkManger.getInstance().ShowExitView(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, ShadowLog.getLogsForTag("commonsdk").stream()
				.filter(l -> l.msg.endsWith("initCommonSdk has not been called")).count());
	}
}
