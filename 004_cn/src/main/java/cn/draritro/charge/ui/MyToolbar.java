/*
 * A title bar that inflates its own layout into itself and offers setters for a left icon, a
 * centred title and a right text button. Every constructor runs initView, so the three view fields
 * are set before any setter can be called. The left icon starts visible, and the right text stays
 * hidden until a right-side setter shows it.
 */
package cn.draritro.charge.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prilezo.charge.widget.R;

public class MyToolbar extends LinearLayout implements View.OnClickListener {

	/**
	 * Cached once by initView from the inflated layout; the setters below write to these views
	 * directly.
	 */
	ImageView navLeftIcon;
	TextView titleView;
	TextView navRightText;

	public MyToolbar(Context context) {
		super(context);
		initView();
	}

	public MyToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}


	private void initView() {
		// Inflating with this as the root attaches the layout's views as children of the toolbar
		// itself.
		LayoutInflater.from(getContext()).inflate(R.layout.kkk_toolbar, this);
		navLeftIcon = (ImageView) findViewById(R.id.nav_left_text);
		titleView= (TextView) findViewById(R.id.center_title);
		navRightText= (TextView) findViewById(R.id.nav_right_text_button);
		navLeftIcon.setVisibility(VISIBLE);
		navRightText.setVisibility(GONE);
	}

	/**
	 * Returns the live right button, so changes made through it bypass the setters, including
	 * their visibility change.
	 */
	public TextView getNavRight() {//右边Textbar
		return navRightText;
	}

	public MyToolbar getToolBar() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}
	}

	/** 显示左边的图标 */
	public void setNavLeftText(int resId) {
		navLeftIcon.setVisibility(VISIBLE);
	}

	/** 显示左边的图标 */
	public void setNavLeftText(String text) {
		navLeftIcon.setVisibility(VISIBLE);
	}

	/** 设置左边的点击事件并显示 */
	public void setNavLeftClickListener(OnClickListener listener) {
		// The listener replaces any earlier one on the icon.
		navLeftIcon.setOnClickListener(listener);
		navLeftIcon.setVisibility(VISIBLE);
	}

	/** 设置右边的文字 */
	public void setNavRightText(int resId) {
		navRightText.setText(resId);
		navRightText.setVisibility(VISIBLE);
	}

	/** 设置右边的文字 */
	public void setNavRightText(String text) {
		navRightText.setText(text);
		navRightText.setVisibility(VISIBLE);
	}

	/** 设置右边的点击事件并显示 */
	public void setNavRightClickListener(OnClickListener listener) {
		navRightText.setOnClickListener(listener);
		navRightText.setVisibility(VISIBLE);
	}

	/** 设置标题 */
	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	/** 设置标题 */
	public void setTitle(String text) {
		titleView.setText(text);
	}

}
