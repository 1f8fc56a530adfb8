/*
 * Plays the whole app flow once from start to finish. It starts the local server on port 18765 and
 * RunSupport, builds WelcomeActivity, answers its dialogs and grants any permissions it asks for.
 * It then launches MainActivity from the intent that was started. After that it calls
 * MainActivity's static entry points in a game's order: init, login, role reports, pay and exit.
 * Before moving on from init, login and pay, it waits for the matching answer under the "Unity"
 * log tag.
 */
package com.elderix.jfcq.m3k;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.draritro.commonsdk.RunSupport;
import cn.draritro.gamesdk.WelcomeActivity;
import cn.draritro.tools.permission.PermissionsGrantActivity;
import stubserver.SdkServer;

/**
 * Start A, not a test: the app under Robolectric with the server stand-in. WelcomeActivity (its
 * privacy dialog answered) opens MainActivity, then this does Unity's part and prints what Unity
 * is sent. Run: mvn -B test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

	@Test
	public void run() throws Exception {
		SdkServer.start(18765);
		RunSupport.start(true);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		RunSupport.clickInDialog("同意");
		RunSupport.clickInDialog("同意");
		// A null intent means no permission screen was started, so the grant step is skipped.
		Intent grant = RunSupport.awaitStarted(PermissionsGrantActivity.class.getName());
		if (grant != null) {
			PermissionsGrantActivity screen = Robolectric.buildActivity(PermissionsGrantActivity.class, grant).setup().get();
			String[] asked = grant.getStringArrayExtra("permissions");
			// new int[asked.length] holds only zeros, and 0 is PackageManager.PERMISSION_GRANTED,
			// so every permission asked for is reported granted.
			screen.onRequestPermissionsResult(1024, asked, new int[asked.length]);
		}
		Intent game = RunSupport.awaitStarted(MainActivity.class.getName());
		// If MainActivity was never started, the run ends here without an error.
		if (game == null) {
			return;
		}
		Robolectric.buildActivity(MainActivity.class, game).setup();

		// Init comes first and its answer is awaited, because SDK calls made before init are
		// dropped, as callsBeforeInitAreDropped in MainActivityTest shows.
		MainActivity.init("SdkCallback", "OnSdkResult", "");
		RunSupport.awaitLog("Unity", "\"init\"");

		MainActivity.login();
		// A fresh account is made on the login screen, and a new user must then give a real name
		// and ID number before login completes.
		RunSupport.loginWithNewAccount();
		RunSupport.submitRealName("张三", "110101199003070011");
		RunSupport.awaitLog("Unity", "\"login\"");

		MainActivity.sendExtendDataRoleCreate("1001", "Ann", "1", "1", "S1", "0", "0");
		MainActivity.setExtendData("1001", "Ann", "1", "1", "S1", "0", "0");
		MainActivity.sendExtendDataRoleLevelUpdate("1001", "Ann", "2", "1", "S1", "0", "0");

		MainActivity.pay("A1", "1", 6, "{\"server\":\"1\",\"roleId\":\"1001\",\"roleName\":\"Ann\",\"name\":\"钻石\","
				+ "\"serverName\":\"S1\",\"storeID\":\"p6\",\"lastMoney\":\"0\",\"roleLevel\":\"2\",\"guild\":\"none\","
				+ "\"vipLevel\":\"0\"}");
		// The pay page is closed without paying, so the awaited pay message reports a failure.
		RunSupport.closePayPage();
		RunSupport.awaitLog("Unity", "\"pay\"");

		MainActivity.exit("", "", "");
		RunSupport.clickInDialog("退出游戏");
		System.out.println("MainActivity finishing: " + MainActivity.s_me.isFinishing());
	}
}
