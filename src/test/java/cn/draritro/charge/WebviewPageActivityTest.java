/*
 * Robolectric tests that build WebviewPageActivity from an intent holding the "webview_url" and
 * "flag" extras, then check which WebView received the URL, how links are followed and when the
 * page closes. Every test opens the page through the same helper. The flag decides the WebView:
 * with 0 the WebView sits inside the container layout, and with 1 the container is hidden and the
 * activity's own webView field is used.
 */
package cn.draritro.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prilezo.charge.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The customer-service page: the url given (scheme added when missing), in a WebView chosen by flag. */
@RunWith(RobolectricTestRunner.class)
public class WebviewPageActivityTest {

	/**
	 * setup() runs the full create, start and resume sequence, so the URL has already been handed
	 * to the WebView when the assertions run.
	 */
	private static WebviewPageActivity open(String url, int flag) {
		Intent intent = new Intent().putExtra("webview_url", url).putExtra("flag", flag);
		return Robolectric.buildActivity(WebviewPageActivity.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrlInTheContainerOrTheLayoutWebView() {
		WebviewPageActivity page = open("127.0.0.1:18765/v1/fuse/gm", 0);
		assertEquals("客服中心", ((TextView) page.findViewById(R.id.center_title)).getText().toString());
		LinearLayout container = page.findViewById(R.id.kkk_webview_container);
		WebView web = (WebView) container.getChildAt(0);
		assertEquals("http://127.0.0.1:18765/v1/fuse/gm", shadowOf(web).getLastLoadedUrl());
		// The left navigation text acts as the back control, and pressing it finishes the
		// activity.
		page.findViewById(R.id.nav_left_text).performClick();
		assertTrue(page.isFinishing());

		page = open("http://127.0.0.1:18765/v1/fuse/gm", 1);
		assertEquals(View.GONE, page.findViewById(R.id.kkk_webview_container).getVisibility());
		assertEquals("http://127.0.0.1:18765/v1/fuse/gm", shadowOf(page.webView).getLastLoadedUrl());
	}

	@Test
	public void aLinkFollowedFromAnEditFieldLoads() {
		WebviewPageActivity page = open("http://127.0.0.1:18765/v1/fuse/gm", 1);
		ShadowWebView web = shadowOf(page.webView);
		// With back history and an edit-text hit result, the client returns true, so it handles
		// the load itself, and the shadow records the new URL as the last one loaded.
		web.setCanGoBack(true);
		web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://127.0.0.1:18765/v1/fuse/gm?p=2"));
		assertEquals("http://127.0.0.1:18765/v1/fuse/gm?p=2", web.getLastLoadedUrl());
	}

	@Test
	public void withoutUrlThePageCloses() {
		// An empty URL makes the activity finish during setup.
		assertTrue(open("", 0).isFinishing());
	}
}
