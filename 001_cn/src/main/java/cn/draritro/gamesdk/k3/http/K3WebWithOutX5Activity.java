/*
 * Shows a URL in a plain WebView below a close button, with JavaScript and DOM storage on. When
 * destroyed, it passes its URL to KKKCoreManager.onWebClosed; that is how the pay flow learns the
 * pay page closed, while other URLs cause no result.
 */
package cn.draritro.gamesdk.k3.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.draritro.gamesdk.k3.KKKCoreManager;

/**
 * 网页（系统 WebView）：协议页、浮标精选页、H5 支付页
 */
public class K3WebWithOutX5Activity extends Activity {
    private String url;
    private WebView webView;

    /**
     * The URL travels in the Intent extra "url"; an Activity is required because startActivity is
     * called without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Activity context, String url) {
        Intent intent = new Intent(context, K3WebWithOutX5Activity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        url = getIntent().getStringExtra("url");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        root.addView(close);
        // Height 0 with weight 1 makes the WebView fill all space below the button.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back goes through page history first, whereas the close button finishes at once.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs however the activity ends, close button or back, so the pay-closed result is sent
        // either way.
        KKKCoreManager.getInstance().onWebClosed(url);
    }
}
