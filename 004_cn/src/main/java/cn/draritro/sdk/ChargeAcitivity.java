/*
 * Runs a payment screen: it copies order details from the launching intent into the shared Charge
 * object, asks PayApi for the available pay channels, and then shows either the channel list or
 * the no-money view in the centre container. Views in that container are kept on a stack, so back
 * navigation returns to the previous one. Tapping a channel either starts a PayThread with a
 * channel index or pushes the card entry view, which calls back cardPayStart. Results arrive
 * through the PayCallback methods or onActivityResult, and each one shows a PayResultDialog that
 * finishes the activity when dismissed. initPayData must run before the other setup, because
 * everything after it reads mCharge.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.charge.entry.Charge;
import cn.draritro.charge.entry.PayChannel;
import cn.draritro.charge.entry.PayListResponse;
import cn.draritro.charge.entry.PayOption;
import cn.draritro.charge.entry.UpdateInfo;
import cn.draritro.charge.net.FinishListener;
import cn.draritro.charge.net.PayApi;
import cn.draritro.charge.net.PayCallback;
import cn.draritro.charge.ui.ChargeCardView;
import cn.draritro.charge.ui.ChargeListView;
import cn.draritro.charge.ui.ChargeNoMoneyView;
import cn.draritro.charge.ui.MyToolbar;
import cn.draritro.charge.ui.PayResultDialog;
import cn.draritro.charge.util.ChargeUtils;
import cn.draritro.charge.util.LoadingDialogs;
import cn.draritro.charge.util.LogUtil;
import cn.draritro.charge.util.PayThread;
import cn.draritro.charge.util.ToastUtil;
import cn.prilezo.charge.widget.R;

import java.util.List;
import java.util.Stack;

/**
 * Acts as the PayCallback for PayThread results and as the listener for the card entry view.
 */
public class ChargeAcitivity extends Activity implements PayCallback,
		ChargeCardView.CardPayListener {
	/**
	 * Kept as a field so showChargeListView can refresh the shown balance.
	 */
	private TextView userMoney;
	private Charge mCharge;
	private ChargeListView chargeListView;
	/**
	 * Stays null when the server returns no items, and then no list view is ever built.
	 */
	private List<PayChannel> chargeList = null;
	private ChargeNoMoneyView chargeNoMoneyView;
	private ChargeCardView chargeCardView;
	// --- 布局区 ---
	private LinearLayout llCenter;
	private LinearLayout llBottom;
	// Stack of views shown in llCenter
	private Stack<View> mViewStack = new Stack<View>();
	/**
	 * Always set to the current top of mViewStack, so gobackView can compare it by identity with
	 * the cached root views.
	 */
	protected View mCurrentView; 

 	/**
 	 * These indexes are passed to PayThread to choose a channel; the three card types all pay
 	 * through INDEX_CHARGE_CARD and are told apart by mCharge.card_type.
 	 */
 	public static final int INDEX_CHARGE_ZHIFUBAO = 1;// 支付宝
	public static final int INDEX_CHARGE_CAIFUTONG = 2;// 财富通
	public static final int INDEX_CHARGE_UNIONPAY = 3;// 银联
	public static final int INDEX_CHARGE_XYC = 4;// 信用卡
	public static final int INDEX_CHARGE_CARD_Mobile = 5;// 移动充值卡
	public static final int INDEX_CHARGE_CARD_Unicom = 6;// 联通充值卡
	public static final int INDEX_CHARGE_CARD_Telecom = 7;// 电信充值卡
	public static final int INDEX_CHARGE_WX = 8;// 微信
	public static final int INDEX_CHARGE_H5 = 9;// H5
	public static final int INDEX_CHARGE_CARD = 10;// 充值卡类型
	private PayListResponse initResult;
	/**
	 * Read from the "pay_type" extra, defaulting to true; it chooses which view is the root of the
	 * stack.
	 */
	public boolean hasMoney;
	// 旧版支付流程（ChargeThread / ChargeHandler）使用
	boolean cancelled;
	Dialog loadingDialog;
	cn.draritro.sdk.entry.Result result;
	long lastPayTime;
	String unionPayMode = "00";
	DialogInterface.OnCancelListener cancelListener = new ChargeCancelListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kkk_charge);
		hasMoney = getIntent().getBooleanExtra("pay_type", true);
		initPayData();
		// mCharge is null when the intent lacked "from_id"; initPayData has already called finish,
		// so the remaining setup is skipped.
		if (mCharge != null) {
			if(mCharge.isLand)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
			// Asynchronous: the views are built only when the server reply arrives.
			initPluginData();
			initToolbar();
			initUserInfo();
		}

	}

	private void initToolbar() {
		MyToolbar toolbar = (MyToolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		toolbar.setNavLeftText("");
		toolbar.setNavLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar's left button behaves exactly like the back key.
				gobackView();
			}
		});
	}

	private void initUserInfo() {
		TextView userName = (TextView) findViewById(R.id.tv_username);
		userName.setText(mCharge.userName);
		TextView userId = (TextView) findViewById(R.id.tv_user_id);
		userId.setText(mCharge.uid + "");
		userMoney = (TextView) findViewById(R.id.tv_user_money);
		userMoney.setText(mCharge.account + "");
	}

	private void initPayData() {
		Intent intent = this.getIntent();
		// The "from_id" extra is the only check that the caller supplied order data.
		if (intent != null&&intent.hasExtra("from_id")) {
			// The same object is later handed to every PayThread, so the fields set here are what
			// the payment request carries.
			this.mCharge = Charge.getInstance();
			this.mCharge.fromId = intent.getStringExtra("from_id");
			this.mCharge.gameId = intent.getStringExtra("game_id");
			this.mCharge.uid = intent.getStringExtra("uid");
			this.mCharge.account = intent.getIntExtra("", 0);
			this.mCharge.serverId = intent.getStringExtra("area_id");
			this.mCharge.server = intent.getStringExtra("area_name");
			this.mCharge.roleId = intent.getStringExtra("role_id");
			this.mCharge.callBackInfo = intent.getStringExtra("callback_info");
			this.mCharge.callBackURL = intent.getStringExtra("notify_url");
			this.mCharge.timestamp = intent.getStringExtra("timestamp");
			this.mCharge.sign = intent.getStringExtra("sign");
			this.mCharge.userName = intent.getStringExtra("userName");
			this.mCharge.tips = intent.getStringExtra("tips");
			this.mCharge.chargeChanle = intent.getStringExtra("charge_chanle");
			this.mCharge.isOnlyCharge = intent.getBooleanExtra("isOnlyCharge",
					false);
			this.mCharge.isLand = intent.getBooleanExtra("commonIsLand", false);
			this.mCharge.charge_Ctype = intent.getIntExtra("charge_Ctype", 0);
			// Defaults to true; it is checked before starting WeChat pay.
			mCharge.isPackageInstalled=intent.getBooleanExtra("isPackageInstalled", true);
		} else {
			ToastUtil.showToast(ChargeAcitivity.this,
					"");
			finish();
		}
	}
	

	private void initPayListData(List<PayOption> list) {
		chargeList = PayChannel.buildChannels(list);
	}
	private void initPluginData() {
		// Dismissed as the callback's first step, whatever the outcome of the request.
		final Dialog progressDialog = LoadingDialogs.createDialog(ChargeAcitivity.this, "", false);
		PayApi.getInstance(this).init(this.mCharge.fromId, this.mCharge.gameId, new FinishListener() {
			@Override
			public void onFinish(String result) {
				progressDialog.dismiss();
				// A null parse result and a non-zero code both end the activity after a toast;
				// only code 0 continues.
				initResult = PayListResponse.parseResponse(result);
				if (initResult != null) {
					if (initResult.code == 0) {
						// An empty or missing item list leaves chargeList null, so initViews
						// pushes nothing when hasMoney is true.
						if (initResult.items != null && initResult.items.size() > 0)
							initPayListData(initResult.items);
						// This must run before any pushView2Stack call, because it is where
						// llCenter is assigned.
						initViews();
						initBottomView(initResult.prompt);
						if (initResult.update != null) {
							// Only status 1 triggers ChargeUtils.checkAndUpdate.
							pluginUpdateCheck(initResult.update);
						}
					} else {
						ToastUtil.showToast(ChargeAcitivity.this, "" + initResult.message + "");
						finish();
					}
				} else {
					ToastUtil.showToast(ChargeAcitivity.this, "");
					finish();
				}
			}
		});
	}

	private void initViews() {
		llCenter = (LinearLayout) findViewById(R.id.ll_center);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		if(hasMoney){
			if (chargeList != null)
				pushView2Stack(initChargeListView());
		}else{
			 pushView2Stack(initChargeNoMoneyView());
		}
	}

	private void initBottomView(String tips) {
		TextView tvTips = (TextView) findViewById(R.id.tv_copyright);
		if (!TextUtils.isEmpty(tips))
			tvTips.setText(tips);
	}

	private void pluginUpdateCheck(UpdateInfo versionInfo) {
		if (versionInfo.status == 1) {
			ChargeUtils.checkAndUpdate(this, versionInfo);
		}
	}

	/**
	 * Built once and cached, so gobackView can recognise the root view by reference; returns null
	 * while chargeList is null.
	 */
	private ChargeListView initChargeListView() {
		if (chargeListView == null && chargeList != null) {
			chargeListView = new ChargeListView(this, chargeList, new ChargeAcitivity.PayClick());
		}
		return chargeListView;
	}

	private ChargeNoMoneyView initChargeNoMoneyView() {
		if (chargeNoMoneyView == null) {
			chargeNoMoneyView = new ChargeNoMoneyView(this);
		}
		return chargeNoMoneyView;
	}

	private ChargeCardView initChargeCardView() {
		if (chargeCardView == null) {
			chargeCardView = new ChargeCardView(this, this);
		}
		return chargeCardView;
	}

	@Override
	public void onBackPressed() {
		gobackView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A "pay_result" extra equal to "success" in any letter case counts as success, and any
		// other value counts as failure; without that extra, only request code 8 closes the
		// screen.
		if (data != null&&data.hasExtra("pay_result")) {
			if (data.getExtras().getString("pay_result").equalsIgnoreCase("success")) {
				paySuccess();
			} else {
				payFail();
			}
		}else if(requestCode == 8){
			finish();
		}
	}

	/**
	 * Finishes when the root view is showing, otherwise pops one level. Example: list, then a card
	 * view is pushed; back returns to the list, and a second back finishes. If the list was never
	 * built, mCurrentView and initChargeListView() are both null, so back finishes.
	 */
	public void gobackView() {
		if(hasMoney){
			if (mCurrentView == initChargeListView()) {
				finish();
				return;
			}
		}else{
			if (mCurrentView == initChargeNoMoneyView()) {
				finish();
				return;
			}
		}
		// With hasMoney false, the list pushed by showChargeListView sits above the no-money view,
		// so back pops to the no-money view.
		popViewFromStack();
		showBottomView();
	}

	protected void pushView2Stack(View view) {
		// Clears focus from the outgoing view before the new one takes its place.
		if (mViewStack.size() > 0) {
			mViewStack.peek().clearFocus();
		}
		mViewStack.push(view);
		mCurrentView = view;
		// The container holds only one child at a time: the top of the stack.
		llCenter.removeAllViews();
		llCenter.addView(view);
		view.requestFocus();
		if (mViewStack.size() > 1) {
		}
	}

	private View popViewFromStack() {
		View currentView = null;
		// The root view is never popped; asking to pop it finishes the activity instead.
		if (mViewStack.size() > 1) {
			mViewStack.pop().clearFocus();
			mCurrentView = mViewStack.peek();
			llCenter.removeAllViews();
			llCenter.addView(mCurrentView);
			// Hides the soft keyboard that a popped input view may have left open.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(llCenter.getWindowToken(), 0);
			mCurrentView.requestFocus();
			currentView = mCurrentView;
		} else {
			LogUtil.log("ChargeActivity exit");
			finish();
		}
		return currentView;
	}

	class PayClick implements ChargeListView.ItemClickListener {

		@Override
		public void onItemClick(PayChannel item) {
			// Wallet and bank channels start a PayThread at once; the three card channels first
			// set card_type and open the card entry view.
			switch (item.type) {
			case PAY_WX:
			// If the app is not installed, it shows a toast, calls ChargeUtils.downloadOrInstall
			// with "kkk_charge.apk", and closes.
			if(mCharge.isPackageInstalled){
				PayThread wxPayTask = new PayThread(ChargeAcitivity.this, INDEX_CHARGE_WX, mCharge);
				wxPayTask.start();
			}else{
				ToastUtil.showToast(ChargeAcitivity.this,
						"");
				ChargeUtils.downloadOrInstall(ChargeAcitivity.this,"kkk_charge.apk");
				finish();
			}
				break;
			case PAY_ALIPAY:
				PayThread alipayTask = new PayThread(ChargeAcitivity.this, INDEX_CHARGE_ZHIFUBAO, mCharge);
				alipayTask.start();
				break;
			case PAY_UNION:
				PayThread unionPayTask = new PayThread(ChargeAcitivity.this, INDEX_CHARGE_UNIONPAY, mCharge);
				unionPayTask.start();
				break;
			case PAY_CREDIT_CARD:
				PayThread creditCardTask = new PayThread(ChargeAcitivity.this, INDEX_CHARGE_XYC, mCharge);
				creditCardTask.start();
				break;
			case PAY_YIDONG:
				mCharge.card_type = "";
				pushView2Stack(initChargeCardView());
				// Called after the push, on the cached card view, so it shows the tapped channel's
				// type and title.
				chargeCardView.setPayType(item.type,item.title);
				break;
			case PAY_LIANTONG:
				mCharge.card_type = "UNICOM";
				pushView2Stack(initChargeCardView());
				chargeCardView.setPayType(item.type,item.title);
				break;
			case PAY_DIANXIN:
				mCharge.card_type = "TELECOM";
				pushView2Stack(initChargeCardView());
				chargeCardView.setPayType(item.type,item.title);
				break;
			default:
				break;
			}
		}
	}

	public void showChargeListView(String money) {
		// Integer.parseInt throws NumberFormatException unless money is a plain decimal integer,
		// for example "30" gives an account of 30.
		mCharge.account = Integer.parseInt(money);
		userMoney.setText("" + mCharge.account + "");
		pushView2Stack(initChargeListView());
	}

	private void hideBottomView(){
		if(llBottom!=null){
			llBottom.setVisibility(View.GONE);
		}
	}
	private void showBottomView(){
		if(llBottom!=null){
			llBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every result dialog in this class finishes the activity when it is dismissed.
	 */
	@Override
	public void paySuccess() {
		PayResultDialog.showPaySuccess(ChargeAcitivity.this, "", new PayResultDialog.DismissCallback() {

			@Override
			public void dismiss() {
				finish();
			}
		}).show();
	}

	@Override
	public void paySuccess(String result) {
		PayResultDialog.showPaySuccess(ChargeAcitivity.this, result, new PayResultDialog.DismissCallback() {

			@Override
			public void dismiss() {
				finish();
			}
		}).show();
	}
	@Override
	public void payFail() {
		PayResultDialog.showPayFailed(ChargeAcitivity.this, "", new PayResultDialog.DismissCallback() {
			@Override
			public void dismiss() {
				finish();
			}
		}).show();
	}

	@Override
	public void payFail(String result) {
		PayResultDialog.showPayFailed(ChargeAcitivity.this, result, new PayResultDialog.DismissCallback() {
			@Override
			public void dismiss() {
				finish();
			}
		}).show();
	}

	/**
	 * A card payment shows the order-submitted dialog rather than the success dialog.
	 */
	@Override
	public void paySuccessCard() {
		PayResultDialog.showOrderSubmitted(ChargeAcitivity.this, "", new PayResultDialog.DismissCallback() {
			@Override
			public void dismiss() {
				finish();
			}
		}).show();
	}

	/**
	 * Tolerates a null dialog and one that is already hidden.
	 */
	void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 广播支付结果：0 成功，-1 失败 */
	public static void sendResultBroadcast(Context context, int code) {
		// The action is the package name plus ".CHARGE_RESULT"; for a package "com.example.game"
		// it is "com.example.game.CHARGE_RESULT".
		Intent intent = new Intent(context.getPackageName() + ".CHARGE_RESULT");
		intent.putExtra("code", code);
		context.sendBroadcast(intent);
	}

	@Override
	public void cardPayStart(String money,String card_sn,String card_pwd) {
		// Called by ChargeCardView; the card details are stored on mCharge so PayThread can send
		// them together with the card_type chosen earlier.
		mCharge.card_sn = card_sn;
		mCharge.card_pwd = card_pwd;
		// Integer.parseInt throws NumberFormatException on a non-numeric amount; "50" gives a
		// card_money of 50.
		mCharge.card_money = Integer.parseInt(money);
		PayThread cardPayTask = new PayThread(
				ChargeAcitivity.this, INDEX_CHARGE_CARD, mCharge);
		cardPayTask.start();
	}
}
