/*
 * Builds the fixed-amount recharge screen. The constructor inflates a layout by name, shows tips
 * and user info from the shared Charge instance, and wires ten amount options plus back and
 * confirm buttons. Each amount option's tag is its 1-based position. This class's onClick maps
 * that position into AMOUNT_OPTIONS and writes the value into the amount field. Back and confirm
 * clicks go to the caller's listener, which can read the field through getAmount, including
 * anything typed by hand.
 */
package cn.draritro.sdk.pay2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.entry.Charge;

public class PayCenterView implements View.OnClickListener {

	/**
	 * 控件的布局
	 */
	public View contentView;
	/** 可选的充值金额 */
	private String[] AMOUNT_OPTIONS = { "10", "20", "30", "50", "100", "200",
			"500", "1000", "2000", "5000" };

	/** 返回游戏Button */
	private ImageView backGameButton;

	/** 在充值界面展示用户名 */
	private TextView usernameText;
	/** 第1个金额选项 */
	private TextView amount1Text;
	/** 第2个金额选项 */
	private TextView amount2Text;
	/** 第3个金额选项 */
	private TextView amount3Text;
	/** 第4个金额选项 */
	private TextView amount4Text;
	/** 第5个金额选项 */
	private TextView amount5Text;
	/** 第6个金额选项 */
	private TextView amount6Text;
	/** 第7个金额选项 */
	private TextView amount7Text;
	/** 第8个金额选项 */
	private TextView amount8Text;
	/** 第9个金额选项 */
	private TextView amount9Text;
	/** 第10个金额选项 */
	private TextView amount10Text;
	/** 充值金额区域 */
	private LinearLayout feeLayout;
	/** 充值金额输入框 */
	private EditText feeInput;
	/** 同意金额 */
	private ImageView agreeButton;
	/** 充值提示信息 */
	private TextView tipText;

	private TextView connectButton;

	/**
	 * The last value picked in onClick. It is kept across clicks, so a tag outside 1 to 10 writes
	 * the previous pick back into the field.
	 */
	private String selectedAmount;

	public PayCenterView(Activity activity, View.OnClickListener onclick) {
		bindViews(activity, onclick);
	}

	/**
	 * 绑定控件，控件初始化
	 */
	private void bindViews(Activity activity, View.OnClickListener onclick) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		// Views are resolved by resource name through getIdentifier, so the host package must
		// define this layout and these ids.
		int layoutId = activity.getResources().getIdentifier(
				"kkk_pay_center", "layout", activity.getPackageName());
		contentView = inflater.inflate(layoutId, null);

		int backGameId = activity.getResources().getIdentifier(
				"kkk_back_game", "id", activity.getPackageName());
		backGameButton = (ImageView) contentView.findViewById(backGameId);

		// 在充值界面展示用户名
		int kkkUserNameId = activity.getResources().getIdentifier(
				"kkk_username", "id", activity.getPackageName());
		usernameText = (TextView) contentView.findViewById(kkkUserNameId);

		// 金额选项
		int amount1TextId = activity.getResources().getIdentifier(
				"kkk_money_01", "id", activity.getPackageName());
		amount1Text = (TextView) contentView.findViewById(amount1TextId);
		int amount2TextId = activity.getResources().getIdentifier(
				"kkk_money_02", "id", activity.getPackageName());
		amount2Text = (TextView) contentView.findViewById(amount2TextId);
		int amount3TextId = activity.getResources().getIdentifier(
				"kkk_money_03", "id", activity.getPackageName());
		amount3Text = (TextView) contentView.findViewById(amount3TextId);
		int amount4TextId = activity.getResources().getIdentifier(
				"kkk_money_04", "id", activity.getPackageName());
		amount4Text = (TextView) contentView.findViewById(amount4TextId);
		int amount5TextId = activity.getResources().getIdentifier(
				"kkk_money_05", "id", activity.getPackageName());
		amount5Text = (TextView) contentView.findViewById(amount5TextId);
		int amount6TextId = activity.getResources().getIdentifier(
				"kkk_money_06", "id", activity.getPackageName());
		amount6Text = (TextView) contentView.findViewById(amount6TextId);
		int amount7TextId = activity.getResources().getIdentifier(
				"kkk_money_07", "id", activity.getPackageName());
		amount7Text = (TextView) contentView.findViewById(amount7TextId);
		int amount8TextId = activity.getResources().getIdentifier(
				"kkk_money_08", "id", activity.getPackageName());
		amount8Text = (TextView) contentView.findViewById(amount8TextId);
		int amount9TextId = activity.getResources().getIdentifier(
				"kkk_money_09", "id", activity.getPackageName());
		amount9Text = (TextView) contentView.findViewById(amount9TextId);
		int amount10TextId = activity.getResources().getIdentifier(
				"kkk_money_10", "id", activity.getPackageName());
		amount10Text = (TextView) contentView.findViewById(amount10TextId);

		int feeLayoutId = activity.getResources().getIdentifier("kkk_fee_ll",
				"id", activity.getPackageName());
		feeLayout = (LinearLayout) contentView.findViewById(feeLayoutId);

		int feeEdtId = activity.getResources().getIdentifier("kkk_fee", "id",
				activity.getPackageName());
		feeInput = (EditText) contentView.findViewById(feeEdtId);

		int btnAgreeId = activity.getResources().getIdentifier("kkk_agree",
				"id", activity.getPackageName());
		agreeButton = (ImageView) contentView.findViewById(btnAgreeId);

		int tipId = activity.getResources().getIdentifier("kkk_tip", "id",
				activity.getPackageName());
		tipText = (TextView) contentView.findViewById(tipId);

		int connectId = activity.getResources().getIdentifier("kkk_connect",
				"id", activity.getPackageName());
		connectButton = (TextView) contentView.findViewById(connectId);

		// The tip is read from Charge once, at construction.
		tipText.setText(Charge.getInstance().tips);

		// 展示用户信息

		if (Charge.getInstance().isOnlyCharge == false) {

			usernameText.setText(Charge.getInstance().userName);

			int useridId = activity.getResources().getIdentifier("kkk_userid",
					"id", activity.getPackageName());
			TextView useridText = (TextView) contentView.findViewById(useridId);
			// Without a user-id view the method returns here. That skips the confirm and back tags
			// and listeners and the amount-option wiring below, which are set only when that view
			// exists or isOnlyCharge is true.
			if (useridText == null) {
				return;
			}

			int userids = activity.getResources().getIdentifier(
					"kkk_account_ids", "id", activity.getPackageName());
			View view = contentView.findViewById(userids);
			view.setVisibility(View.VISIBLE);

			useridText.setText(Charge.getInstance().uid);
		}

		// Codes the caller's listener reads with getTag: confirm is 13 and back-to-game is 21, the
		// same back-to-game code the category screen uses.
		agreeButton.setTag(13);

		backGameButton.setTag(21);
		connectButton.setTag(22);

		backGameButton.setOnClickListener(onclick);
		agreeButton.setOnClickListener(onclick);

		// Tags 1 to 10 are the option positions that onClick maps into AMOUNT_OPTIONS. These views
		// use this class as their listener, not the caller's.
		amount1Text.setTag(1);
		amount2Text.setTag(2);
		amount3Text.setTag(3);
		amount4Text.setTag(4);
		amount5Text.setTag(5);
		amount6Text.setTag(6);
		amount7Text.setTag(7);
		amount8Text.setTag(8);
		amount9Text.setTag(9);
		amount10Text.setTag(10);

		amount1Text.setOnClickListener(this);
		amount2Text.setOnClickListener(this);
		amount3Text.setOnClickListener(this);
		amount4Text.setOnClickListener(this);
		amount5Text.setOnClickListener(this);
		amount6Text.setOnClickListener(this);
		amount7Text.setOnClickListener(this);
		amount8Text.setOnClickListener(this);
		amount9Text.setOnClickListener(this);
		amount10Text.setOnClickListener(this);

	}

	/**
	 * Returns the field's raw text. There is no unit character to strip, unlike
	 * PayCardView.getFee, and the result is empty when nothing was picked or typed.
	 */
	public String getAmount() {
		return feeInput.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer. The cast throws ClassCastException for any other tag type,
		// and unboxing a missing tag throws NullPointerException.
		int select = (Integer) v.getTag();
		switch (select) {

		case 1:
			selectedAmount = AMOUNT_OPTIONS[0];
			break;

		case 2:
			selectedAmount = AMOUNT_OPTIONS[1];
			break;

		case 3:
			selectedAmount = AMOUNT_OPTIONS[2];
			break;

		case 4:
			selectedAmount = AMOUNT_OPTIONS[3];
			break;

		case 5:
			selectedAmount = AMOUNT_OPTIONS[4];
			break;

		case 6:
			selectedAmount = AMOUNT_OPTIONS[5];
			break;

		case 7:
			selectedAmount = AMOUNT_OPTIONS[6];
			break;

		case 8:
			selectedAmount = AMOUNT_OPTIONS[7];
			break;

		case 9:
			selectedAmount = AMOUNT_OPTIONS[8];
			break;

		case 10:
			selectedAmount = AMOUNT_OPTIONS[9];
			break;

		default:
			break;
		}

		// Replaces whatever the user typed in the field with the picked amount.
		feeInput.setText(selectedAmount);

	}
}
