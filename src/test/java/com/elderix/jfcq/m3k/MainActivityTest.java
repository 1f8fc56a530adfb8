package com.elderix.jfcq.m3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.draritro.commonsdk.CommonSdkManger;
import cn.draritro.commonsdk.RunSupport;
import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		RunSupport.start(false);
		CommonBackLoginInfo.getInstance().reset();
	}

	private static String lastUnityMessage() {
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		return logs.get(logs.size() - 1).msg;
	}

	private static void login(MainActivity activity, String result) throws Exception {
		Field field = MainActivity.class.getDeclaredField("sdkCallBack");
		field.setAccessible(true);
		((CommonSdkCallBack) field.get(activity)).loginOnFinish(result, 0);
	}

	@Test
	public void emptyUserIdFallsBackToTheSdksUserElseLoginFails() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.init("SdkCallback", "OnSdkResult", "");
		login(activity, "{\"userId\":\"\",\"platformChanleId\":0}");
		assertEquals("SdkCallback.OnSdkResult {\"unity_key\":\"login\",\"unity_code\":0,\"unity_result\":\"login fail\"}",
				lastUnityMessage());

		CommonBackLoginInfo.getInstance().userId = "u9";
		login(activity, "{\"userId\":\"\",\"platformChanleId\":0}");
		assertEquals("SdkCallback.OnSdkResult {\"unity_key\":\"login\",\"unity_code\":0,\"unity_result\":\"login succ\","
				+ "\"uid\":\"u9\",\"session\":\"u9\"}", lastUnityMessage());
	}

	@Test
	public void callsBeforeInitAreDropped() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		CommonSdkManger.getInstance().showLoginView(activity, null);
		CommonSdkManger.getInstance().ShowExitView(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, ShadowLog.getLogsForTag("commonsdk").stream()
				.filter(l -> l.msg.endsWith("initCommonSdk has not been called")).count());
	}
}
