/*
 * Shows a card payment form inside the hosting ChargeAcitivity, where the user enters a card
 * number, password and amount. On confirm, the inputs are checked through
 * ChargeUtils.validateCardInput against the charge type stored by setPayType. Only when that check
 * passes are the values handed to the CardPayListener. Cancel asks the activity to go back to the
 * previous view.
 */
package cn.draritro.charge.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.charge.entry.ChargeType;
import cn.draritro.charge.util.ChargeUtils;
import cn.draritro.sdk.ChargeAcitivity;
import cn.prilezo.charge.widget.R;

public class ChargeCardView extends LinearLayout {

	/**
	 * Called only after validation passes. Note the argument order: money, card number, password.
	 */
	public interface CardPayListener {
		void cardPayStart(String money, String cardNumber, String pwd);
	}

	EditText cardNumberInput;// et_card_number
	EditText pwdInput;// et_pwd
	EditText moneyInput;// et_money
	TextView payTypeView;// tv_pay_type
	Button confirmButton;// confirm
	Button cancelButton; // cancel
	ChargeType chargeType;
	ChargeAcitivity activity;

	public ChargeCardView(Context context) {
		super(context);
		initView(context, null);
	}

	public ChargeCardView(Context context, CardPayListener listener) {
		super(context);
		initView(context, listener);
	}

	private void initView(final Context context, final CardPayListener listener) {
		// The cast requires this view to be built with a ChargeAcitivity as its context; any other
		// context throws ClassCastException here.
		activity = (ChargeAcitivity) context;
		LayoutInflater.from(context).inflate(R.layout.kkk_charge_card, this);
		setLayoutParams(new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);

		payTypeView = (TextView) findViewById(cn.prilezo.charge.widget.R.id.tv_pay_type);
		moneyInput = (EditText) findViewById(cn.prilezo.charge.widget.R.id.et_money);
		cardNumberInput = (EditText) findViewById(cn.prilezo.charge.widget.R.id.et_card_number);
		pwdInput = (EditText) findViewById(cn.prilezo.charge.widget.R.id.et_pwd);
		confirmButton = (Button) findViewById(cn.prilezo.charge.widget.R.id.confirm);
		cancelButton = (Button) findViewById(cn.prilezo.charge.widget.R.id.cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.gobackView();
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// chargeType stays null until setPayType is called, so validation uses whatever
				// type setPayType last stored.
				boolean validateCardInput = ChargeUtils.validateCardInput(
						context, getCardNumber(), getPwd(), getMoney(),
						chargeType);
				// With the one-argument constructor the listener is null, so a valid confirm does
				// nothing.
				if (validateCardInput && listener != null)
					listener.cardPayStart(getMoney(), getCardNumber(), getPwd());
			}
		});
	}

	/**
	 * Returns null only when the input was not found in the inflated layout; otherwise it returns
	 * the current text, which may be empty. The other two getters follow the same rule.
	 */
	public String getCardNumber() {
		if (cardNumberInput != null)
			return cardNumberInput.getText().toString();
		return null;
	}

	public String getMoney() {
		if (moneyInput != null)
			return moneyInput.getText().toString();
		return null;
	}

	public String getPwd() {
		if (pwdInput != null)
			return pwdInput.getText().toString();
		return null;
	}

	/**
	 * Stores the type used by later validation and shows the label in the header, so a label X is
	 * displayed as 您选择了X充值方式.
	 */
	public void setPayType(ChargeType chargeType, String payType) {
		this.chargeType = chargeType;
		if (payTypeView != null) {
			payTypeView.setText("您选择了" + payType + "充值方式");
		}
	}

}
