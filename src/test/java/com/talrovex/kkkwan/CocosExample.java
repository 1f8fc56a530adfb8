/*
 * Plays the cocos host's part once. It starts the local server and RunSupport, builds
 * TjxsmMainActivity, wraps it in M3kwPlatformSDK and calls the plug-in's _Qd methods in a game's
 * order: init, login, role submission, bind-phone check, pay, logout and exit. Each asynchronous
 * step is followed either by a wait under the "PlatformHelper" log tag, where the plug-in's
 * answers to the game are logged, or by RunSupport driving the screen the SDK opened. Settings are
 * printed before login, after the bind-phone answer, and after logout.
 */
package com.talrovex.kkkwan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.IQdSDKQueryExitCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.draritro.commonsdk.RunSupport;
import stubserver.SdkServer;

/**
 * Start B, not a test: the cocos host's part under Robolectric with the server stand-in. It
 * creates the game's activity and the plug-in, calls the plug-in's _Qd* methods as the cocos
 * host would, and prints what the plug-in hands back. Run: mvn -B test -Dtest=CocosExample
 */
@RunWith(RobolectricTestRunner.class)
public class CocosExample {

	@Test
	public void run() throws Exception {
		SdkServer.start(18765);
		RunSupport.start(true);
		TjxsmMainActivity activity = Robolectric.buildActivity(TjxsmMainActivity.class).setup().get();
		// The plug-in is built around the activity that is already set up.
		M3kwPlatformSDK sdk = new M3kwPlatformSDK(activity);
		System.out.println("platform " + sdk._QdgetPlatformId() + ", sub channel "
				+ sdk._QdgetPlatformSetting("sdk.subChannel") + ", dist id " + sdk._QdgetPlatformSetting("sdk.distId"));

		// Login is only started once the init callback has been logged.
		sdk._QdinitSDK();
		RunSupport.awaitLog("PlatformHelper", "initSDKCallback");

		sdk._QdopenLogin("");
		// A fresh account is made on the login screen, and the new user then has to give a real
		// name and ID number before loginCallback is logged.
		RunSupport.loginWithNewAccount();
		RunSupport.submitRealName("张三", "110101199003070011");
		RunSupport.awaitLog("PlatformHelper", "loginCallback");
		System.out.println("login state " + sdk._QdgetLoginState(""));

		sdk._QdsetPlatformSetting("sdk.submitExt", "{\"isNewRole\":true,\"isFirst\":true,\"roleId\":\"99\","
				+ "\"roleSid\":\"3\",\"roleSno\":\"S3\",\"roleName\":\"Ann\",\"roleLev\":\"1\",\"serverName\":\"S3\"}");
		// The bind-phone state comes back asynchronously as a "sdk.bindPhoneSucc" log, so the run
		// waits for it before reading the push topics and user age.
		sdk._QdsetPlatformSetting("sdk.checkBindPhone", "");
		RunSupport.awaitLog("PlatformHelper", "sdk.bindPhoneSucc");
		System.out.println("push topics " + sdk._QdgetPlatformSetting("sdk.regedPushTopic")
				+ ", user age " + sdk._QdgetPlatformSetting("sdk.getUserAge"));

		sdk._QdopenPay("{\"cpOrderId\":\"A1\",\"totalPrice\":6,\"goodsBid\":\"p6\",\"gameUserRoleId\":\"99\","
				+ "\"gameUserRoleSno\":\"S3\",\"gameUserRoleName\":\"Ann\",\"gameUserRoleLev\":\"1\",\"gameUserVip\":\"0\","
				+ "\"gameUserBalance\":\"0\",\"gameUserServerName\":\"S3\",\"gameUserServerId\":\"3\"}");
		// The pay page is closed unpaid, so no pay answer is waited for.
		RunSupport.closePayPage();

		sdk._Qdlogout("");
		// Logout's effect is posted to the main looper, so it is idled before the login state is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("login state after logout " + sdk._QdgetLoginState(""));

		sdk._QdqueryExit(new IQdSDKQueryExitCallback() {
			@Override
			public void onExit() {
				System.out.println("the game exits");
			}
		});
		// Pressing "退出游戏" in the exit dialog calls the onExit callback passed above.
		RunSupport.clickInDialog("退出游戏");
	}
}
