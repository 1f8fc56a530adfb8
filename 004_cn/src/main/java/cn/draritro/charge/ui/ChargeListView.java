/*
 * Builds a vertical list of payment-channel rows, one inflated row per PayChannel followed by a
 * one-pixel divider, and reports row taps to an ItemClickListener. All rows are built once by
 * initView from the three-argument constructor; the view keeps no reference to the channel list
 * afterwards.
 */
package cn.draritro.charge.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.charge.entry.PayChannel;
import cn.prilezo.charge.widget.R;

import java.util.List;

/** 充值界面的支付方式列表*/
public class ChargeListView extends LinearLayout {
	
	/**
	 * Leaves the layout empty, since no rows are built through this constructor.
	 */
	public ChargeListView(Context context) {
		super(context);
	}
	
	public ChargeListView(Context context,List<PayChannel> channels,ItemClickListener itemClickListener) {
		super(context);
		initView(context, channels, itemClickListener);
	}
	
	/**
	 * Throws NullPointerException if channels is null, because size() is called on it; an empty
	 * list leaves the view with no children.
	 */
	private void initView(final Context context,List<PayChannel> channels, final ItemClickListener itemClickListener) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.VERTICAL);
		
		int lineColor = getResources().getColor(R.color.kkk_line);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Each pass adds two children, the row and then its divider. Three channels therefore give
		// six children, and a divider also follows the last row.
		for (int i = 0; i < channels.size(); i++) {
			final PayChannel channel = channels.get(i);
			View v = inflater.inflate(R.layout.kkk_item_charge, null);
			final ImageView itemPayIcon = (ImageView) v.findViewById(R.id.kkk_iv_payicon);
			final TextView itemPayName = (TextView) v.findViewById(R.id.kkk_tv_pay_name);
			final TextView itemPayDes = (TextView) v.findViewById(R.id.kkk_tv_pay_des);
			final TextView labelView = (TextView) v.findViewById(R.id.kkk_tv_label);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener the row still takes the tap, but nothing is reported.
					if(itemClickListener != null){
						itemClickListener.onItemClick(channel);
					}
				}
			});
			itemPayName.setText(channel.title);
			// Null or empty text hides the view with GONE, so it takes no space in the row.
			if(TextUtils.isEmpty(channel.tips)){
				itemPayDes.setText("");
				itemPayDes.setVisibility(GONE);
			}else {
				itemPayDes.setText(channel.tips);
				itemPayDes.setVisibility(VISIBLE);
			}
			if(TextUtils.isEmpty(channel.label)){
				labelView.setText("");
				labelView.setVisibility(GONE);
			}else {
				labelView.setText(channel.label);
				labelView.setVisibility(VISIBLE);
			}
			// An iconRes of 0 keeps whatever image the row layout already defines.
			if(channel.iconRes != 0){
				itemPayIcon.setImageResource(channel.iconRes);
			}
			addView(v);
			//底线 
			View lineView = new View(context);
			LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lineView.setLayoutParams(lineLayoutParams);
			lineView.setBackgroundColor(lineColor);
			addView(lineView);
		}
	}
	
	/** 列表项的点击 */
	public interface  ItemClickListener{
		void onItemClick(PayChannel channel);
	}
	
}
