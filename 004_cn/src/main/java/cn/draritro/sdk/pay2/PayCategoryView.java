/*
 * Builds the payment-method selection screen. The constructor inflates a layout by name, binds
 * rows for the online methods and the three phone-card types, tags them and routes their clicks to
 * the caller's listener. The shared Charge instance supplies the tip text, the user name, the user
 * id and a JSON channel list. A channel whose view flag is not "0" hides its row. Card rows start
 * hidden and appear only through setFee, which parses the amount and shows the card types allowed
 * for it under the showAllAmounts rule.
 */
package cn.draritro.sdk.pay2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.entry.Charge;
import cn.draritro.sdk.entry.ResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 支付分类的视图
 */
public class PayCategoryView {

	/**
	 * 控件布局
	 */
	public View contentView;

	/**
	 * When true, each card type has its own ceiling in updateRows: telecom 100, unicom and mobile
	 * 500. When false, all three share the 500 ceiling.
	 */
	private boolean showAllAmounts;

	/** 返回上一步Button */
	private ImageView backButton;
	/** 返回游戏Button */
	private ImageView backGameButton;
	/** 在充值界面展示用户名 */
	private TextView usernameText;
	/** 在充值界面展示充值金额 */
	private TextView feeText;
	/** 支付宝充值 */
	private TextView alipayText;
	/** 财付通充值 */
	private TextView tenpayText;
	/** 借记卡充值 */
	private TextView debitCardText;
	/** 信用卡充值 */
	private TextView creditCardText;
	/** 移动卡充值 */
	private TextView mobileCardText;
	/** 联通卡充值 */
	private TextView unicomCardText;
	/** 电信卡充值 */
	private TextView telecomCardText;

	/** 支付宝充值 */
	private LinearLayout alipayLayout;

	private LinearLayout tenpayLayout;

	private LinearLayout wechatLayout;// 微信支付

	private LinearLayout debitLayout;

	private LinearLayout creditLayout;

	/** 移动卡充值 */
	private LinearLayout mobileLayout;

	/** 联通卡充值 */
	private LinearLayout unicomLayout;

	/** 电信卡充值 */
	private LinearLayout telecomLayout;

	/** 显示充值提示信息 */
	private TextView tipText;

	private TextView connectButton;

	public PayCategoryView(Activity activity, View.OnClickListener onclick,
			boolean isCardAll) {
		showAllAmounts = isCardAll;
		bindViews(activity, onclick);
	}

	/**
	 * 展示充值金额，并更新充值方式
	 */
	public void setFee(String s) {
		feeText.setText(s + "元");
		// s must be a plain integer string. Otherwise Integer.parseInt throws
		// NumberFormatException, and the fee text above has already been changed by then.
		int amount = Integer.parseInt(s);
		updateRows(amount);
	}

	/**
	 * 更新展示充值方式
	 */
	private void updateRows(int amount) {
		// Rows are only ever made visible here, never hidden, so a row shown for an earlier amount
		// stays shown. Example with showAllAmounts true: 300 shows unicom and mobile while telecom
		// stays gone, and 800 shows nothing.
		if (showAllAmounts) {
			if (amount <= 100) {
				telecomLayout.setVisibility(View.VISIBLE);
			}
			if (amount <= 500) {
				unicomLayout.setVisibility(View.VISIBLE);
				mobileLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// Without the per-type rule, any amount up to 500 shows all three card rows and any
			// amount above 500 shows none.
			if (amount <= 500) {
				telecomLayout.setVisibility(View.VISIBLE);
				unicomLayout.setVisibility(View.VISIBLE);
				mobileLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 控件初始化，展示并监听
	 */
	private void bindViews(final Activity activity, View.OnClickListener onclick) {
		// All views are found by resource name through getIdentifier, so the host package must
		// define this layout and every id named below.
		LayoutInflater inflater = LayoutInflater.from(activity);
		int layoutId = activity.getResources().getIdentifier(
				"kkk_pay_category", "layout", activity.getPackageName());
		contentView = inflater.inflate(layoutId, null);

		int backBtnId = activity.getResources().getIdentifier("kkk_back",
				"id", activity.getPackageName());
		backButton = (ImageView) contentView.findViewById(backBtnId);

		int backGameId = activity.getResources().getIdentifier(
				"kkk_back_game", "id", activity.getPackageName());
		backGameButton = (ImageView) contentView.findViewById(backGameId);

		// 在充值界面展示用户名
		int kkkUserNameId = activity.getResources().getIdentifier(
				"kkk_username", "id", activity.getPackageName());
		usernameText = (TextView) contentView.findViewById(kkkUserNameId);

		// 在充值界面展示充值币数
		int kkkFeeId = activity.getResources().getIdentifier("kkk_fee", "id",
				activity.getPackageName());
		feeText = (TextView) contentView.findViewById(kkkFeeId);

		// 支付宝充值
		int kkkAlipayId = activity.getResources().getIdentifier("kkk_zfb",
				"id", activity.getPackageName());
		alipayText = (TextView) contentView.findViewById(kkkAlipayId);

		// 财付通充值
		int kkkTenpayId = activity.getResources().getIdentifier("kkk_cft",
				"id", activity.getPackageName());
		tenpayText = (TextView) contentView.findViewById(kkkTenpayId);
		// 借记卡充值
		int debitCardId = activity.getResources().getIdentifier("kkk_cxk",
				"id", activity.getPackageName());
		debitCardText = (TextView) contentView.findViewById(debitCardId);

		// 信用卡充值
		int creditCardId = activity.getResources().getIdentifier("kkk_xyk",
				"id", activity.getPackageName());
		creditCardText = (TextView) contentView.findViewById(creditCardId);

		int mobileId = activity.getResources().getIdentifier("kkk_ydczk",
				"id", activity.getPackageName());
		mobileCardText = (TextView) contentView.findViewById(mobileId);

		int unicomId = activity.getResources().getIdentifier("kkk_ltczk",
				"id", activity.getPackageName());
		unicomCardText = (TextView) contentView.findViewById(unicomId);

		int telecomId = activity.getResources().getIdentifier("kkk_dxczk",
				"id", activity.getPackageName());
		telecomCardText = (TextView) contentView.findViewById(telecomId);

		// 支付宝充值 点击区域
		int zfb = activity.getResources().getIdentifier("kkk_zfb_ll", "id",
				activity.getPackageName());
		alipayLayout = (LinearLayout) contentView.findViewById(zfb);

		// 微信支付
		int wx = activity.getResources().getIdentifier("kkk_wx_ll", "id",
				activity.getPackageName());
		wechatLayout = (LinearLayout) contentView.findViewById(wx);

		int tenpay = activity.getResources().getIdentifier("kkk_cft_ll", "id",
				activity.getPackageName());
		tenpayLayout = (LinearLayout) contentView.findViewById(tenpay);

		int debit = activity.getResources().getIdentifier("kkk_cxk_ll", "id",
				activity.getPackageName());
		debitLayout = (LinearLayout) contentView.findViewById(debit);

		int credit = activity.getResources().getIdentifier("kkk_xyk_ll", "id",
				activity.getPackageName());
		creditLayout = (LinearLayout) contentView.findViewById(credit);

		// 移动卡充值 点击区域
		int ydcz = activity.getResources().getIdentifier("kkk_ydczk_ll", "id",
				activity.getPackageName());
		mobileLayout = (LinearLayout) contentView.findViewById(ydcz);

		// 联通卡充值 点击区域
		int ltcz = activity.getResources().getIdentifier("kkk_ltczk_ll", "id",
				activity.getPackageName());
		unicomLayout = (LinearLayout) contentView.findViewById(ltcz);

		// 电信卡充值 点击区域
		int dxcz = activity.getResources().getIdentifier("kkk_dxczk_ll", "id",
				activity.getPackageName());
		telecomLayout = (LinearLayout) contentView.findViewById(dxcz);

		// 充值提示语
		int tipId = activity.getResources().getIdentifier("kkk_tip", "id",
				activity.getPackageName());
		tipText = (TextView) contentView.findViewById(tipId);

		int connectId = activity.getResources().getIdentifier("kkk_connect",
				"id", activity.getPackageName());
		connectButton = (TextView) contentView.findViewById(connectId);

		// Card rows start GONE until setFee reveals them. All three rows later share tag 1, so the
		// card name on each row's first child is what tells them apart; these names match the
		// strings PayCardView.setCardType compares.
		mobileLayout.setVisibility(View.GONE);
		mobileLayout.getChildAt(0).setTag("移动卡");
		telecomLayout.setVisibility(View.GONE);
		telecomLayout.getChildAt(0).setTag("电信卡");
		unicomLayout.setVisibility(View.GONE);
		unicomLayout.getChildAt(0).setTag("联通卡");

		// Codes the caller's listener reads with getTag. Back uses 9, as on the card screen;
		// back-to-game uses 21 here, while the card screen uses 100.
		backButton.setTag(9);
		backGameButton.setTag(21);
		connectButton.setTag(23);

		backButton.setOnClickListener(onclick);
		backGameButton.setOnClickListener(onclick);

		// The tip is read from Charge once, at construction, so later changes to Charge are not
		// shown.
		tipText.setText(Charge.getInstance().tips);

		// 展示用户信息

		if (Charge.getInstance().isOnlyCharge == false) {

			usernameText.setText(Charge.getInstance().userName);

			int useridId = activity.getResources().getIdentifier("kkk_userid",
					"id", activity.getPackageName());
			TextView useridText = (TextView) contentView.findViewById(useridId);
			// When the layout has no user-id view the method returns here. The tags, listeners and
			// channel filtering below are then set up only when that view exists or when
			// isOnlyCharge is true.
			if (useridText == null) {
				return;
			}

			int userids = activity.getResources().getIdentifier(
					"kkk_account_ids", "id", activity.getPackageName());
			View view = contentView.findViewById(userids);
			view.setVisibility(View.VISIBLE);

			useridText.setText(Charge.getInstance().uid);
		}

		// Payment rows carry method codes 2 to 6 for the listener. These are not the channel ids
		// used in hideUnavailableChannels, where alipay is 1 and wechat is 8.
		alipayLayout.setTag(2);
		tenpayLayout.setTag(3);
		debitLayout.setTag(4);
		creditLayout.setTag(5);
		wechatLayout.setTag(6);

		mobileLayout.setTag(1);
		unicomLayout.setTag(1);
		telecomLayout.setTag(1);

		alipayLayout.setOnClickListener(onclick);
		tenpayLayout.setOnClickListener(onclick);
		debitLayout.setOnClickListener(onclick);
		creditLayout.setOnClickListener(onclick);
		mobileLayout.setOnClickListener(onclick);
		unicomLayout.setOnClickListener(onclick);
		telecomLayout.setOnClickListener(onclick);

		wechatLayout.setOnClickListener(onclick);// 微信支付
		// Filtering runs last, over rows that already have their tags and listeners.
		hideUnavailableChannels(activity);
	}

	/**
	 * 根据支付渠道配置隐藏支付方式
	 */
	private void hideUnavailableChannels(Activity activity) {
		// Channel ids map to rows: 1 alipay, 2 tenpay, 3 debit, 4 credit, 5 mobile, 6 unicom, 7
		// telecom, 8 wechat. Any view value other than "0" hides that row, and unknown ids are
		// ignored.
		List<ResultInfo> chargeChannels = parseChannels(Charge.getInstance().chargeChanle);
		for (ResultInfo info : chargeChannels) {

			switch (info.code) {

			case 1:
				if (!info.url.equals("0")) {
					alipayLayout.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (!info.url.equals("0")) {
					tenpayLayout.setVisibility(View.GONE);
				}
				break;
			case 3:
				if (!info.url.equals("0")) {
					debitLayout.setVisibility(View.GONE);
				}
				break;
			case 4:
				if (!info.url.equals("0")) {
					creditLayout.setVisibility(View.GONE);
				}
				break;
			case 5:
				if (!info.url.equals("0")) {
					mobileLayout.setVisibility(View.GONE);
				}
				break;
			case 6:
				if (!info.url.equals("0")) {
					unicomLayout.setVisibility(View.GONE);
				}
				break;
			case 7:
				if (!info.url.equals("0")) {
					telecomLayout.setVisibility(View.GONE);
				}
				// 继续执行微信支付的判断
			case 8:
				// Reached for id 8 and also, by falling through, for id 7, so a telecom entry
				// whose view is not "0" hides the wechat row as well.
				if (!info.url.equals("0")) {
					wechatLayout.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * 将获取的支付方式的Json字符串转换成List
	 */
	private List parseChannels(String chargeChanle) {
		// A raw list of ResultInfo entries, returned empty when the string is null or empty.
		List channels = new ArrayList();

		if (!TextUtils.isEmpty(chargeChanle)) {
			try {
				// Each element needs id, name, message and view. For example,
				// [{"id":1,"name":"a","message":"b","view":"0"}] gives one entry with code 1 and
				// url "0", so alipay stays visible.
				JSONArray payResults = new JSONArray(chargeChanle);
				ResultInfo ditem = null;
				for (int i = 0; i < payResults.length(); i++) {
					ditem = new ResultInfo();
					ditem.code = payResults.getJSONObject(i).getInt("id");
					ditem.title = payResults.getJSONObject(i).getString("name");
					ditem.content = payResults.getJSONObject(i).getString(
							"message");
					ditem.url = payResults.getJSONObject(i).getString("view");
					channels.add(ditem);
				}
			} catch (JSONException e) {
				// Bad JSON or a missing key ends parsing here. The trace is printed, and any
				// entries parsed before the error stay in the returned list.
				e.printStackTrace();
			}
		}
		return channels;
	}

}
