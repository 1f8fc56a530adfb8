/*
 * A WebView that installs its own view and chrome clients at construction. The clients log
 * navigation and load progress, and copy each page title into the optional TextView given by
 * setTitle. Titles longer than ten characters are cut to ten and end with an ellipsis.
 */
package cn.draritro.charge.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.draritro.charge.util.LogUtil;

public  class ProgressWebView extends WebView
{
	private TextView titleView;
	public ProgressWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
					//初始化
		setWebViewClient(new ProgressViewClient());
		setWebChromeClient(new ProgressChromeClient());
	}

	public ProgressWebView(Context context) {
		super(context);
					//初始化
		setWebViewClient(new ProgressViewClient());
		setWebChromeClient(new ProgressChromeClient());
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	//设置浏览时的标题view
	public void setTitle(TextView view){
		// Until this is called, titleView is null and received titles are only logged.
		this.titleView = view;
	}
	
	//进度条
	public class ProgressChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			LogUtil.log(" onProgressChanged  + newProgress"+newProgress);
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			LogUtil.log("webview title:" + view.getTitle());
			// The title is read back from the view rather than the callback argument; an empty
			// title leaves the label unchanged.
			if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
				String titleStr = view.getTitle();
				String showTitle = "";
				// For example, a 14-character title shows its first 10 characters followed by
				// "...", while a title of 10 characters or fewer is shown whole.
				if (titleStr.length() > 10) {
					showTitle= titleStr.substring(0,10)+ "...";
				}else{
					showTitle = titleStr;
				}
				titleView.setText(showTitle);
			}
		}
	}
	
	private class ProgressViewClient extends WebViewClient
	{
		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) 
		{
			LogUtil.logWithTag("doUpdateVisitedHistory url=" + url, "ProgressWebView");
			super.doUpdateVisitedHistory(view, url, isReload);
		}


		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url)
		{
			try {
				WebView.HitTestResult hit = view.getHitTestResult();
				if (!view.canGoBack() || hit == null) {
					LogUtil.log("!view.canGoBack()");
				}else {
					LogUtil.logWithTag("shouldOverrideUrlLoading url=" + url, "ProgressWebView");
					view.loadUrl(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
	}
}
