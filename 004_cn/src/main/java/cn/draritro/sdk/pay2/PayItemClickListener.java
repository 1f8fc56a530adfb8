/*
 * Writes the chosen amount into backView, which must be a TextView, and then closes the dialog;
 * for example, item 30 shows "30元".
 */
package cn.draritro.sdk.pay2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 选择面额：把金额加单位“元”写入输入框并关闭对话框
 */
class PayItemClickListener implements AdapterView.OnItemClickListener {
	final PayDialogHelper helper;
	final View backView;

	PayItemClickListener(PayDialogHelper helper, View backView) {
		this.helper = helper;
		this.backView = backView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((TextView) backView).setText(parent.getItemAtPosition(position) + "元");
		helper.dismiss();
	}
}
