/*
 * Base screen for account pages: a vertical layout on a light grey background whose first child is
 * an inflated top bar. Clicks on the bar's back and game-back images, and on any view a subclass
 * registers with this class, are passed on to the listener set by setButtonOnlick.
 */
package cn.draritro.sdk.pay2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.draritro.charge.util.ResourceUtil;

public class AccoutAbstractLayout extends LinearLayout implements View.OnClickListener {

	private Context context;
	private View topView;
	public ImageView backButton;
	public OnClickListener clickListener;

	public AccoutAbstractLayout(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(0xfff4f4f4);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the width and height come from the addView call below:
		// full width, wrapped height.
		topView = inflater.inflate(ResourceUtil.getResourceId(context, "kkk_account_top", "layout"), null);
		this.addView(topView, -1, -2);
		// Must run after inflation because it looks up views inside topView; setBackVisiabale
		// relies on backButton being bound here.
		this.bindViews(context);

	}

	private void bindViews(Context context) {
		backButton = (ImageView) topView.findViewById(ResourceUtil.getResourceId(context, "kkk_top_back", "id"));
		ImageView gameBack = (ImageView) topView.findViewById(ResourceUtil.getResourceId(context, "kkk_top_game_back", "id"));
		backButton.setVisibility(View.GONE);
		gameBack.setTag(21);
		// Tags 9 for back and 21 for game-back let one shared listener tell the two buttons apart;
		// back starts hidden.
		backButton.setTag(9);
		gameBack.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are dropped.
		if (this.clickListener != null) {
			this.clickListener.onClick(v);
		}
	}

	public void setBackVisiabale(boolean type) {
		if (type) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}
	}

	public void setButtonOnlick(OnClickListener onClickListener) {
		this.clickListener = onClickListener;
	}

}
