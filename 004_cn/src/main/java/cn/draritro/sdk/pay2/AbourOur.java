/*
 * Builds a contact page on the account top-bar layout. Below the bar it stacks a centered large
 * title, a grey intro line and a clickable image, and it makes the back button visible.
 */
package cn.draritro.sdk.pay2;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.util.DpUtil;

public class AbourOur extends AccoutAbstractLayout {

	public AbourOur(Context context) {
		super(context);
		// Must come after super, which inflates the top bar and binds backButton.
		this.setBackVisiabale(true);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; margins are given in dp and converted to
		// pixels.
		LayoutParams params = new LayoutParams(-1, -2);
		params.topMargin = DpUtil.dpToPx(context, 30);
		params.leftMargin = DpUtil.dpToPx(context, 25);
		params.rightMargin = DpUtil.dpToPx(context, 10);
		this.addView(layout, params);

		LinearLayout title = new LinearLayout(context);
		title.setGravity(Gravity.CENTER);
		layout.addView(title, -1, -2);
		TextView titleTV = new TextView(context);
		titleTV.setText("联系示例游戏客服");
		titleTV.setTextSize(30);
		titleTV.setTextColor(0xff000000);
		title.addView(titleTV);

		TextView introTV = new TextView(context);
		LayoutParams tvParam = new LayoutParams(-2, -2);
		tvParam.topMargin = DpUtil.dpToPx(context, 10);
		introTV.setText("示例游戏致力于打造以服务为本的一流手游平台");
		introTV.setTextColor(0xff868686);
		introTV.setTextSize(18);
		layout.addView(introTV, tvParam);

		ImageView vip = new ImageView(context);
		// The drawable is looked up by name in the app's own package; if no resource has that
		// name, getIdentifier returns 0 and no image is set.
		vip.setImageResource(context.getResources().getIdentifier("kkk_back_big", "drawable", context.getPackageName()));
		LayoutParams fillParams = new LayoutParams(-2, -2);
		// Id and tag 50 identify this image to the listener given to setButtonOnlick, because the
		// base onClick forwards the clicked view.
		vip.setId(50);
		vip.setTag(50);
		vip.setOnClickListener(this);
		fillParams.topMargin = DpUtil.dpToPx(context, 30);
		fillParams.leftMargin = DpUtil.dpToPx(context, 10);
		fillParams.rightMargin = DpUtil.dpToPx(context, 10);
		layout.addView(vip, fillParams);

	}

}
