/*
 * Shows ten preset recharge amounts plus an editable amount field inside the hosting
 * ChargeAcitivity. Tapping a preset highlights it and copies its amount into the field. The agree
 * button reads the field and passes a non-empty amount to the activity's showChargeListView; an
 * empty field shows a toast instead. The layout and view ids are looked up by name at runtime
 * through getIdentifier, so those names must exist in the app package.
 */
package cn.draritro.charge.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.charge.util.ToastUtil;
import cn.draritro.sdk.ChargeAcitivity;
import cn.prilezo.charge.widget.R;

import java.util.ArrayList;
import java.util.List;

public class ChargeNoMoneyView extends LinearLayout implements View.OnClickListener {

	private Button agreeButton;
	private ChargeAcitivity activity;
	private Drawable selectedBackground;
	private Drawable normalBackground;
	private EditText feeInput;
	private TextView moneyOption1;
	private TextView moneyOption2;
	private TextView moneyOption3;
	private TextView moneyOption4;
	private TextView moneyOption5;
	private TextView moneyOption6;
	private TextView moneyOption7;
	private TextView moneyOption8;
	private TextView moneyOption9;
	private TextView moneyOption10;
	public View contentView;
	/**
	 * Preset amounts in display order; index i belongs to the view tagged i + 1.
	 */
	private String[] moneyAmounts = { "10", "20", "30", "50", "100", "200",
			"500", "1000", "2000", "5000" };
	/**
	 * Filled in initView in the same order as moneyAmounts, and the tags and the switch in onClick
	 * depend on that order.
	 */
	private List<TextView> moneyViews = new ArrayList<TextView>();
	/**
	 * Holds the last preset tapped and stays null until a preset is chosen.
	 */
	private String selectedMoney;
	private LinearLayout feeLayout;

	public ChargeNoMoneyView(final Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(final Context context, OnClickListener listener) {
		// The cast requires a ChargeAcitivity context and throws ClassCastException otherwise.
		activity = (ChargeAcitivity) context;
		selectedBackground = context.getResources().getDrawable(
				R.drawable.kkk_button_bg_yellow);
		normalBackground = context.getResources().getDrawable(
				R.drawable.kkk_button_bg_while);
		// getIdentifier returns 0 when the name is missing from this package, and inflating id 0
		// throws Resources.NotFoundException.
		int resourceId = context.getResources().getIdentifier(
				"kkk_pay_center", "layout", context.getPackageName());
		LayoutInflater inflate = LayoutInflater.from(context);
		contentView = inflate.inflate(resourceId, this);
		moneyOption1 = (TextView) contentView
				.findViewById(context.getResources().getIdentifier("kkk_money_01",
						"id", context.getPackageName()));
		moneyOption2 = (TextView) contentView
				.findViewById(context.getResources().getIdentifier("kkk_money_02",
						"id", context.getPackageName()));
		moneyOption3 = (TextView) contentView
				.findViewById(context.getResources().getIdentifier("kkk_money_03",
						"id", context.getPackageName()));
		moneyOption4 = (TextView) contentView
				.findViewById(context.getResources().getIdentifier("kkk_money_04",
						"id", context.getPackageName()));
		moneyOption5 = (TextView) contentView
				.findViewById(context.getResources().getIdentifier("kkk_money_05",
						"id", context.getPackageName()));
		moneyOption6 = (TextView) contentView
				.findViewById(context.getResources().getIdentifier("kkk_money_06",
						"id", context.getPackageName()));
		moneyOption7 = (TextView) contentView
				.findViewById(context.getResources().getIdentifier("kkk_money_07",
						"id", context.getPackageName()));
		moneyOption8 = (TextView) contentView
				.findViewById(context.getResources().getIdentifier("kkk_money_08",
						"id", context.getPackageName()));
		moneyOption9 = (TextView) contentView
				.findViewById(context.getResources().getIdentifier("kkk_money_09",
						"id", context.getPackageName()));
		moneyOption10 = (TextView) contentView.findViewById(context
				.getResources().getIdentifier("kkk_money_10", "id",
						context.getPackageName()));
		feeLayout = (LinearLayout) contentView.findViewById(context
				.getResources().getIdentifier("kkk_fee_ll", "id",
						context.getPackageName()));
		feeInput = (EditText) contentView.findViewById(context.getResources()
				.getIdentifier("kkk_fee", "id", context.getPackageName()));
		agreeButton = (Button) contentView.findViewById(context.getResources()
				.getIdentifier("kkk_agree", "id", context.getPackageName()));
		moneyViews.add(moneyOption1);
		moneyViews.add(moneyOption2);
		moneyViews.add(moneyOption3);
		moneyViews.add(moneyOption4);
		moneyViews.add(moneyOption5);
		moneyViews.add(moneyOption6);
		moneyViews.add(moneyOption7);
		moneyViews.add(moneyOption8);
		moneyViews.add(moneyOption9);
		moneyViews.add(moneyOption10);

		// Tags run from 1 to 10, so the first preset gets tag 1 and the tenth gets tag 10;
		// selectOption and onClick read these tags back.
		for (int index = 0; index < moneyViews.size(); index++) {
			moneyViews.get(index).setTag((index + 1));
			moneyViews.get(index).setOnClickListener(this);
		}

		agreeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the field rather than selectedMoney, so an amount typed by hand is
				// accepted as well as a tapped preset.
				if (TextUtils.isEmpty(getMoney())) {
					ToastUtil.showToast(activity, "请输入金额");
				} else {
					activity.showChargeListView(getMoney());
				}
			}
		});
	}

	/**
	 * 将选择的充值金额按钮标记为被选中状态
	 * 
	 * @param identify
	 */
	public void selectOption(int identify) {
		// Exactly one option is highlighted when identify is 1 to 10; any other value leaves every
		// option in the normal black-on-white style.
		for (int index = 0; index < moneyViews.size(); index++) {
			TextView textView = moneyViews.get(index);
			if (((Integer) textView.getTag()) == identify) {
				textView.setBackgroundDrawable(selectedBackground);
				textView.setTextColor(Color.WHITE);
			} else {
				textView.setBackgroundDrawable(normalBackground);
				textView.setTextColor(Color.BLACK);
			}
		}
	}

	public String getMoney() {
		return feeInput.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// For example, tapping the fourth preset gives tag 4. selectOption(4) highlights it, and
		// case 4 picks moneyAmounts[3], which is 50.
		int pos = (Integer) v.getTag();
		selectOption(pos);
		switch (pos) {
		case 1:
			selectedMoney = moneyAmounts[0];
			break;
		case 2:
			selectedMoney = moneyAmounts[1];
			break;
		case 3:
			selectedMoney = moneyAmounts[2];
			break;
		case 4:
			selectedMoney = moneyAmounts[3];
			break;
		case 5:
			selectedMoney = moneyAmounts[4];
			break;
		case 6:
			selectedMoney = moneyAmounts[5];
			break;
		case 7:
			selectedMoney = moneyAmounts[6];
			break;
		case 8:
			selectedMoney = moneyAmounts[7];
			break;
		case 9:
			selectedMoney = moneyAmounts[8];
			break;
		case 10:
			selectedMoney = moneyAmounts[9];
			break;
		default:
			break;
		}
		// Overwrites whatever the user typed. For an unknown tag, selectedMoney keeps its previous
		// value, which may be null.
		feeInput.setText(selectedMoney);
	}

}
