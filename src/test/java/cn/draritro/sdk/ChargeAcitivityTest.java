/*
 * Robolectric tests of ChargeAcitivity and the charge utilities, run against an SdkServer started
 * once for the whole class. open builds the activity from an intent of pay extras and waits until
 * ll_center has content. row and title then read the rows of the ChargeListView, and each payment
 * test ends at a PayResultDialog. Further tests cover the update check for a leftover package, the
 * reported mobile network type and closing when the extras are missing.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.charge.ChargeWxActivity;
import cn.draritro.charge.entry.UpdateInfo;
import cn.draritro.charge.ui.ChargeCardView;
import cn.draritro.charge.ui.ChargeListView;
import cn.draritro.charge.ui.ChargeNoMoneyView;
import cn.draritro.charge.ui.NoticeDialog;
import cn.draritro.charge.ui.PayResultDialog;
import cn.draritro.charge.util.ChargeUtils;
import cn.draritro.charge.util.DeviceInfo;
import cn.prilezo.charge.widget.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** The pay centre started with its extras, against the server stand-in; every pay stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ChargeAcitivityTest {

	/**
	 * Started once per class on the port that the notify_url extra also points at.
	 */
	@BeforeClass
	public static void startServer() {
		stubserver.SdkServer.start(18765);
	}

	/**
	 * amountKnown goes into pay_type: true leads straight to the method list, false first shows
	 * ChargeNoMoneyView for amount entry, as the tests below expect.
	 */
	private static Intent extras(boolean amountKnown) {
		Intent intent = new Intent();
		intent.putExtra("pay_type", amountKnown);
		intent.putExtra("from_id", "1");
		intent.putExtra("game_id", "1001");
		intent.putExtra("uid", "20001");
		intent.putExtra("", 6);
		intent.putExtra("area_id", "1");
		intent.putExtra("area_name", "s1");
		intent.putExtra("role_id", "r1");
		intent.putExtra("callback_info", "cb");
		intent.putExtra("notify_url", "http://127.0.0.1:18765/notify");
		intent.putExtra("timestamp", "1700000000");
		intent.putExtra("sign", "s");
		intent.putExtra("userName", "tester");
		return intent;
	}

	/**
	 * Tries up to 200 times, sleeping 25 ms and running due main-looper tasks each round, about
	 * five seconds in all, then asserts the condition so that a timeout fails the test.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/**
	 * Waits until the newest dialog is a PayResultDialog and returns it.
	 */
	private static PayResultDialog awaitResultDialog() throws Exception {
		await(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog);
		return (PayResultDialog) ShadowDialog.getLatestDialog();
	}

	private static ChargeAcitivity open(Intent intent) throws Exception {
		// Robolectric's default network has neither extra info nor a type name, one of which PayApi needs
		RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo()
				.setExtraInfo("wifi");
		ChargeAcitivity activity = Robolectric.buildActivity(ChargeAcitivity.class, intent).setup().get();
		LinearLayout center = activity.findViewById(R.id.ll_center);
		// The method list arrives from the server later, so the activity is returned only once
		// ll_center has a child.
		await(() -> center.getChildCount() > 0);
		return activity;
	}

	/**
	 * Row i is child i*2 of the list, so row 2 is child 4.
	 */
	private static View row(ChargeAcitivity activity, int index) {
		ChargeListView list = (ChargeListView) ((LinearLayout) activity.findViewById(R.id.ll_center)).getChildAt(0);
		return list.getChildAt(index * 2);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.kkk_tv_pay_name)).getText().toString();
	}

	@Test
	public void listFromTheServerAndAlipayAnswersUnpaid() throws Exception {
		ChargeAcitivity activity = open(extras(true));
		assertEquals("微信支付", title(row(activity, 0)));
		assertEquals("支付宝支付", title(row(activity, 1)));
		assertEquals("6", ((TextView) activity.findViewById(R.id.tv_user_money)).getText().toString());

		// Row 1 is Alipay; its unpaid answer brings up a failure dialog, and that dialog's action
		// closes the pay centre.
		row(activity, 1).performClick();
		PayResultDialog dialog = awaitResultDialog();
		assertEquals("支付失败", dialog.titleView.getText().toString());
		dialog.actionView.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unionPayCancelledInItsPlugin() throws Exception {
		ChargeAcitivity activity = open(extras(true));
		// Row 2 starts the UnionPay plugin for a result. The test runs that PayActivity with the
		// same intent and feeds its result code and data back to the pay centre.
		row(activity, 2).performClick();
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent plugin = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity pay = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, plugin).setup().get();
		shadowOf(activity).receiveResult(plugin, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("支付失败", awaitResultDialog().titleView.getText().toString());
	}

	@Test
	public void cardPayRefusesAWrongAmountThenShowsTheServerAnswer() throws Exception {
		ChargeAcitivity activity = open(extras(true));
		// Row 4 replaces the list with a ChargeCardView, which is why child 0 of ll_center is cast
		// to it.
		row(activity, 4).performClick();
		ChargeCardView card = (ChargeCardView) ((LinearLayout) activity.findViewById(R.id.ll_center)).getChildAt(0);
		((EditText) card.findViewById(R.id.et_card_number)).setText("12345678901234567");
		((EditText) card.findViewById(R.id.et_pwd)).setText("123456789012345678");
		((EditText) card.findViewById(R.id.et_money)).setText("10.5");
		// 10.5 is refused locally with a range toast and no result dialog; the whole amount 10 is
		// then sent and the server's refusal is shown in the dialog.
		card.findViewById(R.id.confirm).performClick();
		assertEquals("充值金额不正确，请输入1-9999范围内的金额", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof PayResultDialog);

		((EditText) card.findViewById(R.id.et_money)).setText("10");
		card.findViewById(R.id.confirm).performClick();
		PayResultDialog dialog = awaitResultDialog();
		assertEquals("支付失败", dialog.titleView.getText().toString());
		assertEquals("充值卡支付未成功，请核对卡号、密码和面额", dialog.contentView.getText().toString());
	}

	@Test
	public void amountEntryThenWechatAnswersCancelled() throws Exception {
		// With pay_type false the amount view comes first, and pressing agree before choosing an
		// amount only shows a toast.
		ChargeAcitivity activity = open(extras(false));
		ChargeNoMoneyView amount = (ChargeNoMoneyView) ((LinearLayout) activity.findViewById(R.id.ll_center)).getChildAt(0);
		int agree = activity.getResources().getIdentifier("kkk_agree", "id", activity.getPackageName());
		amount.findViewById(agree).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// kkk_money_05 picks a preset amount, which then shows as 100 in tv_user_money.
		amount.findViewById(R.id.kkk_money_05).performClick();
		amount.findViewById(agree).performClick();
		assertEquals("100", ((TextView) activity.findViewById(R.id.tv_user_money)).getText().toString());

		row(activity, 0).performClick();
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ChargeWxActivity.class.getName(), started.getComponent().getClassName());
		// ChargeWxActivity starts another activity during setup. Delivering that intent back
		// through newIntent gives the failure dialog, and its action finishes the WeChat screen.
		ActivityController<ChargeWxActivity> wx = Robolectric.buildActivity(ChargeWxActivity.class, started).setup();
		Intent answer = shadowOf(wx.get()).getNextStartedActivity();
		assertNotNull(answer);
		wx.newIntent(answer);
		PayResultDialog dialog = (PayResultDialog) ShadowDialog.getLatestDialog();
		assertEquals("支付失败", dialog.titleView.getText().toString());
		dialog.actionView.performClick();
		assertTrue(wx.get().isFinishing());
	}

	@Test
	public void anUpdatePackageLeftInSharedStorageIsDownloadedAfresh() throws Exception {
		// kkk_charge_2.apk is placed in 3kwan/charge to match fileName kkk_charge.apk with
		// versionName 2. checkAndUpdate must then start no activity and show a NoticeDialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File left = new File(Environment.getExternalStorageDirectory(), "3kwan/charge/kkk_charge_2.apk");
		assertTrue(left.getParentFile().mkdirs() && left.createNewFile());
		UpdateInfo info = new UpdateInfo();
		info.fileName = "kkk_charge.apk";
		info.versionName = "2";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChargeUtils.checkAndUpdate(activity, info);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
	}

	@Test
	public void aFastMobileNetworkIsReportedAsSuch() {
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A connected mobile network of subtype HSDPA must be reported by DeviceInfo as type 1.
		NetworkInfo hsdpa = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA, true, NetworkInfo.State.CONNECTED);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, hsdpa);
		shadowOf(manager).setActiveNetworkInfo(hsdpa);
		assertEquals("1", DeviceInfo.getNetworkType(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void withoutFromIdTheScreenCloses() {
		// An intent with no extras at all makes the activity finish during setup.
		ChargeAcitivity activity = Robolectric.buildActivity(ChargeAcitivity.class, new Intent()).setup().get();
		assertTrue(activity.isFinishing());
	}
}
