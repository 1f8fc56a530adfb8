/*
 * Shows a dialog with no title and a grid of amount cells, one per list item, each showing the
 * item followed by 元. Touching outside the dialog cancels it. Item clicks go to a
 * PayItemClickListener, which is given this dialog and the backView passed in.
 */
package cn.draritro.sdk.pay2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.util.DpUtil;
import cn.draritro.sdk.util.DrawableUtil;

import java.util.List;

class PayDialogHelper extends Dialog {
	int columns;

	class MoneyAdapter extends BaseAdapter {

		private List items;

		public MoneyAdapter(List items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView as a ViewHolder when the grid recycles one; a null convertView
			// means a new holder is built.
			ViewHolder holder = (ViewHolder) convertView;
			if (holder == null) {
				holder = new ViewHolder(context);
			}
			// Each item is cast to String, so a non-String element throws ClassCastException here.
			holder.amountView.setText((String) items.get(position) + "");
			return holder;
		}

		public class ViewHolder extends LinearLayout {
			TextView amountView;

			/**
			 * setBackgroundDrawable below is deprecated, and this annotation silences the warning.
			 */
			@SuppressWarnings("deprecation")
			public ViewHolder(Context context) {
				super(context);
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.setGravity(Gravity.CENTER);
				this.setPadding(0, DpUtil.dpToPx(context, 5), 0, DpUtil.dpToPx(context, 5));
				this.setBackgroundDrawable(DrawableUtil.createBackground(getContext(), 0xff07cfdd, 0xffdeefff));
				LayoutParams fillParams = new LayoutParams(-2, -2);
				amountView = new TextView(context);
				amountView.setGravity(Gravity.CENTER);
				amountView.setTextSize(20);
				amountView.setTextColor(0xff4c4c4c);
				this.addView(amountView, fillParams);

				TextView yuanview = new TextView(context);
				LayoutParams yuanParams = new LayoutParams(-2, -2);
				yuanview.setGravity(Gravity.CENTER);
				yuanview.setTextSize(20);
				yuanview.setTextColor(0xff4c4c4c);
				yuanview.setText("元");
				this.addView(yuanview, yuanParams);
			}
		}
	}

	Context context;

	public PayDialogHelper(Context context, List items, View backView) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);

		GridView gv = new GridView(context);
		gv.setBackgroundColor(0xff5fbee9);
		// A transparent selector removes the default highlight on pressed cells.
		gv.setSelector(android.R.color.transparent);
		gv.setColumnWidth(DpUtil.dpToPx(context, 50));
		// The 1-pixel gaps let the grid's blue background show as lines between cells.
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		int count = items.size();
		// The column count equals the item count, up to 4: 3 items give 3 columns, while 7 items
		// give 4 columns over two rows.
		if (count < 4) {
			gv.setNumColumns(count);
		} else {
			gv.setNumColumns(4);
		}

		LinearLayout layout = new LinearLayout(context);
		layout.addView(gv, new LinearLayout.LayoutParams(-2, -2));
		setContentView(layout);
		gv.setAdapter(new MoneyAdapter(items));
		gv.setOnItemClickListener(new PayItemClickListener(this, backView));
	}
}
