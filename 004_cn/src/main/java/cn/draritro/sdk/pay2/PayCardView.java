/*
 * Builds and drives the prepaid phone-card recharge form. The constructor inflates a layout looked
 * up by name and binds its views. It then turns the card string into a type code, a company code
 * and a list of face values. Back, cancel and confirm clicks go to the caller's listener, which
 * tells them apart by view tag. Clicks on the amount row or field are handled here and open a
 * picker over the face-value list. The caller reads the card number, password and amount through
 * the getters, and validateInput checks them against per-type lengths before submission.
 */
package cn.draritro.sdk.pay2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.charge.util.ChargeUtils;
import cn.draritro.charge.util.ToastUtil;
import cn.draritro.sdk.entry.Charge;

import java.util.ArrayList;

/**
 * 充值卡充值的视图
 */
public class PayCardView implements View.OnClickListener {

	/**
	 * 用户传递进来的外部Activity
	 */
	private Activity activity;

	/**
	 * 是否展示额度
	 */
	private boolean showFee;

	/** 返回上一步Button */
	private ImageView backButton;
	/** 返回游戏Button */
	private ImageView backGameButton;
	/** 在充值界面展示用户名 */
	private TextView usernameText;
	/** 在充值界面展示充值金额 */
	private TextView feeText;

	/** 充值面额选择 */
	private LinearLayout cardLayout;

	/** 在充值界面展示充值柜台类型 联通／移动 */
	private TextView cardTypeNameText;

	/** 展示充值卡号 */
	private LinearLayout cardNameLayout;
	/** 输入充值卡号 */
	private EditText cardNameInput;

	/** 展示充值密码 */
	private LinearLayout cardPwdLayout;
	/** 输入充值密码 */
	private EditText cardPwdInput;

	/** 点击确定 */
	private ImageView agreeButton;

	/** 点击取消 */
	private ImageView cancelButton;

	private TextView connectButton;

	/** 选择充值额度，点击弹出面额选择 */
	public EditText feeInput;

	/**
	 * Face values, as strings, for the current card type. setCardType fills it and onClick hands
	 * it to the picker. It stays empty when the card string matches none of the three known types.
	 */
	private ArrayList denominations;// 不同的卡类型，对应不同的面额金额

	/**
	 * Type code set by setCardType: 1 unicom, 2 mobile, 3 telecom. It stays 0 for an unrecognised
	 * card string, and validateInput then skips its length checks.
	 */
	public int cardType;// 卡的类型

	public View cardView;

	/**
	 * Starts as the caller's card string. setCardType replaces it with SZX, TELECOM or UNICOM when
	 * it recognises the string.
	 */
	public String cardCompany;// 卡类型 联通/电信/移动

	/**
	 * Fixed face values for each card type; setCardType copies exactly one of these arrays into
	 * denominations.
	 */
	private static String[] mobileAmounts = new String[] { "10", "20", "30",
			"50", "100", "300", "500" };
	private static String[] telecomAmounts = new String[] { "50", "100" };
	private static String[] unicomAmounts = new String[] { "20", "30", "50",
			"100", "300", "500" };

	/**
	 * charge_type is both shown on screen and classified, so it must not be null: setCardType
	 * calls equals on it.
	 */
	public PayCardView(Activity activity, View.OnClickListener listener,
			String charge_type, boolean showFee) {

		// showFee must be assigned before bindViews, which reads it to decide whether the amount
		// row is hidden.
		this.showFee = showFee;
		this.activity = activity;
		this.cardCompany = charge_type;
		bindViews(activity, listener, charge_type);
	}

	/**
	 * 初始化控件
	 */
	private void bindViews(Activity activity, View.OnClickListener listener,
			String charge_type) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Every view is resolved by resource name at run time through getIdentifier, so the host
		// package must define this layout and these ids under these exact names.
		int layoutId = activity.getResources().getIdentifier("kkk_pay_card",
				"layout", activity.getPackageName());
		cardView = inflater.inflate(layoutId, null);

		int backBtnId = activity.getResources().getIdentifier("kkk_back",
				"id", activity.getPackageName());
		backButton = (ImageView) cardView.findViewById(backBtnId);

		int backGameId = activity.getResources().getIdentifier(
				"kkk_back_game", "id", activity.getPackageName());
		backGameButton = (ImageView) cardView.findViewById(backGameId);

		int kkkUserNameId = activity.getResources().getIdentifier(
				"kkk_username", "id", activity.getPackageName());
		usernameText = (TextView) cardView.findViewById(kkkUserNameId);

		int kkkFeeId = activity.getResources().getIdentifier("kkk_fee", "id",
				activity.getPackageName());
		feeText = (TextView) cardView.findViewById(kkkFeeId);

		int cardLayoutId = activity.getResources().getIdentifier(
				"kkk_kkk_card_ll", "id", activity.getPackageName());
		cardLayout = (LinearLayout) cardView.findViewById(cardLayoutId);

		int cardTypeNameId = activity.getResources().getIdentifier(
				"kkk_card_type_name", "id", activity.getPackageName());
		cardTypeNameText = (TextView) cardView.findViewById(cardTypeNameId);

		int cardNameLayoutId = activity.getResources().getIdentifier(
				"kkk_card_name_ll", "id", activity.getPackageName());
		cardNameLayout = (LinearLayout) cardView
				.findViewById(cardNameLayoutId);

		int cardNameId = activity.getResources().getIdentifier("kkk_card_name",
				"id", activity.getPackageName());
		cardNameInput = (EditText) cardView.findViewById(cardNameId);// 卡号

		int cardPwdLayoutId = activity.getResources().getIdentifier(
				"kkk_card_pwd_ll", "id", activity.getPackageName());
		cardPwdLayout = (LinearLayout) cardView.findViewById(cardPwdLayoutId);

		int cardPwdId = activity.getResources().getIdentifier("kkk_card_pwd",
				"id", activity.getPackageName());
		cardPwdInput = (EditText) cardView.findViewById(cardPwdId);// 密码

		int btnAgreeId = activity.getResources().getIdentifier("kkk_agree",
				"id", activity.getPackageName());
		agreeButton = (ImageView) cardView.findViewById(btnAgreeId);

		int btnCancelId = activity.getResources().getIdentifier("kkk_cancle",
				"id", activity.getPackageName());
		cancelButton = (ImageView) cardView.findViewById(btnCancelId);

		int connectId = activity.getResources().getIdentifier("kkk_connect",
				"id", activity.getPackageName());
		connectButton = (TextView) cardView.findViewById(connectId);

		int feeEdtId = activity.getResources().getIdentifier("kkk_card_fee",
				"id", activity.getPackageName());
		feeInput = (EditText) cardView.findViewById(feeEdtId);

		// INVISIBLE keeps the row's space in the layout while hiding the amount choice; with
		// showFee false, validateInput also skips the amount check.
		if (!showFee) {
			cardLayout.setVisibility(View.INVISIBLE);
		}

		// These tags are the codes the caller's listener receives from these views. Back and
		// cancel both carry 9, so that listener cannot tell them apart by tag.
		connectButton.setTag(24);
		backButton.setTag(9);
		backGameButton.setTag(100);

		agreeButton.setTag(8);

		backButton.setTag(9);
		cancelButton.setTag(9);// 返回

		// The amount row and the amount field use this class as their listener, so clicking either
		// one runs onClick and opens the face-value picker instead of calling the caller's
		// listener.
		cardLayout.setOnClickListener(this);
		feeInput.setOnClickListener(this);

		// 展示用户信息

		if (Charge.getInstance().isOnlyCharge == false) {

			usernameText.setText(Charge.getInstance().userName);

			int useridId = activity.getResources().getIdentifier("kkk_userid",
					"id", activity.getPackageName());
			TextView useridText = (TextView) cardView.findViewById(useridId);
			// A layout without the user-id view shows the user name only.
			if (useridText != null) {
				int userids = activity.getResources().getIdentifier(
						"kkk_account_ids", "id", activity.getPackageName());
				// The account-id container is made visible only when the user-id view exists,
				// which reveals the id text set below.
				View view = cardView.findViewById(userids);
				view.setVisibility(View.VISIBLE);

				useridText.setText(Charge.getInstance().uid);
			}
		}

		// 展示卡类型
		cardTypeNameText.setText(charge_type);// 充值页面显示的计费点名

		backGameButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		agreeButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		// Classification runs after the label is set, so the label keeps the caller's raw string
		// while cardCompany is replaced by the company code.
		setCardType(charge_type);
	}

	/**
	 * 设置 卡类型
	 */
	private void setCardType(String charge_type) {
		// A new list is built on each call. The branches compare the exact Chinese card names that
		// PayCategoryView puts on its rows' first children. Any other string leaves the list empty
		// and cardType unchanged.
		denominations = new ArrayList();
		if (charge_type.equals("移动卡")) {
			cardType = 2;
			cardCompany = "SZX";
			for (int i = 0; i < mobileAmounts.length; i++) {
				denominations.add(mobileAmounts[i]);
			}
		} else if (charge_type.equals("电信卡")) {
			cardType = 3;
			cardCompany = "TELECOM";

			for (int i = 0; i < telecomAmounts.length; i++) {
				denominations.add(telecomAmounts[i]);
			}
		} else if (charge_type.equals("联通卡")) {
			cardType = 1;
			cardCompany = "UNICOM";
			for (int i = 0; i < unicomAmounts.length; i++) {
				denominations.add(unicomAmounts[i]);
			}
		}
	}

	/**
	 * 返回 卡号
	 */
	public String getCardNumber() {
		return cardNameInput.getText().toString();
	}

	/**
	 * 设置 充值金额
	 */
	public void setFee(String s) {
		// Appends the yuan unit to the amount for display; for example, "50" is shown as "50元".
		feeText.setText(s + "元");
	}

	/**
	 * 返回 充值卡密码
	 */
	public String getCardPassword() {
		return cardPwdInput.getText().toString();
	}

	/**
	 * 返回选择的金额，去掉末尾的单位字符
	 */
	public String getFee() {
		// The last character is cut off as the unit, so "50元" returns "50". When
		// TextUtils.isEmpty accepts the text, "0" is returned instead.
		String amount = feeInput.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			return "0";
		} else {
			return amount.substring(0, amount.length() - 1);
		}
	}

	/**
	 * 提交 检测 充值信息是否符合要求
	 */
	public boolean validateInput() {

		// flag becomes true only after the last check passes. Each failure shows a toast and
		// returns false at once, so the user sees only the first problem.
		boolean flag = false;

		if (TextUtils.isEmpty(getCardNumber())) {
			ToastUtil.showToast(activity, "充值帐号不能为空!");
			return flag;

		} else {

			// Required card-number lengths: mobile 17, telecom 19, unicom 15 characters. An
			// unknown type (0) accepts any non-empty number. For example, an 18-character number
			// on a mobile card fails with the 17-digit message.
			int number = getCardNumber().toString().length();

			switch (cardType) {
			case 2:// 移动卡
				if (number != 17) {
					ToastUtil.showToast(activity, "请输入17位卡号!");
					return flag;
				}
				break;

			case 3:// 电信卡
				if (number != 19) {
					ToastUtil.showToast(activity, "请输入19位卡号!");
					return flag;
				}
				break;
			case 1:// 联通卡
				if (number != 15) {
					ToastUtil.showToast(activity, "请输入15位卡号!");
					return flag;
				}
				break;
			default:
				break;
			}

		}

		if (TextUtils.isEmpty(getCardPassword())) {
			ToastUtil.showToast(activity, "充值密码不能为空!");
			return flag;
		} else {
			// Required password lengths: 18 for mobile and telecom, 19 for unicom. Only the
			// character count is checked, not the content.
			int password = getCardPassword().toString().length();
			switch (cardType) {
			case 2:// 移动卡
				if (password != 18) {
					ToastUtil.showToast(activity, "请输入18位密码!");
					return flag;
				}
				break;

			case 3:// 电信卡
				if (password != 18) {
					ToastUtil.showToast(activity, "请输入18位密码!");
					return flag;
				}
				break;
			case 1:// 联通卡
				if (password != 19) {
					ToastUtil.showToast(activity, "请输入19位密码!");
					return flag;
				}
				break;
			default:
				break;
			}
		}

		// The amount is checked only when the picker is shown. ChargeUtils.isValidAmount decides,
		// and the message gives the accepted range as 1–9999.
		if (showFee) {
			// getFee returns "0" for an empty field, so this branch fires only when the field
			// holds one character, which getFee cuts down to an empty string (for example, "5"
			// becomes "").
			if (TextUtils.isEmpty(getFee())) {
				ToastUtil.showToast(activity, "充值金额不能为空");
				return flag;
			} else {
				if (ChargeUtils.isValidAmount(getFee())) {
					flag = true;
				} else {
					ToastUtil.showToast(activity, "充值金额不正确，请输入1-9999范围内的金额");
					return flag;
				}
			}
		} else {
			// 不需要选择卡的面额
			flag = true;
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		// A fresh picker helper is built on every click from the current denominations and the
		// amount field. The clicked view is not inspected, so the row and the field behave the
		// same.
		PayDialogHelper helper = new PayDialogHelper(activity, denominations,
				feeInput);
		helper.show();

	}

}
