/*
 * Checks MessageDialog and NoticeAdDialog on a Robolectric activity. With an empty link the action
 * button only dismisses the notice. With a link, the action button or the ad picture starts
 * FuseWebActivity with the link in gm_url. Content is passed as HTML and shown as plain text.
 */
package cn.welmefen.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.welmefen.common.entry.SdkFlag;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {
	/**
	 * JUnit makes a new test instance for each method, so each test gets a fresh activity whose
	 * shadow records the started intents.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Looks up a view id by name at run time, for ids that the test does not reach through the
	 * imported R class.
	 */
	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@Test
	public void noticeWithoutLinkShowsTheTextAndCloses() {
		MessageDialog dialog = (MessageDialog) MessageDialog.createDialog(activity, "", "T", "<b>Hi</b> ", null, "",
				SdkFlag.KKK);
		dialog.show();
		// The bold tag and the trailing space do not appear in the shown text, which is exactly
		// Hi.
		assertEquals("Hi", dialog.contentView.getText().toString());
		dialog.actionView.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void detailsAndPictureOpenTheLinkInTheWebPage() {
		MessageDialog dialog = (MessageDialog) MessageDialog.createDialog(activity, "http://127.0.0.1:18765/a", "T",
				"c", null, "0", SdkFlag.KKK);
		dialog.show();
		dialog.actionView.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FuseWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18765/a", intent.getStringExtra("gm_url"));

		Dialog notice = NoticeAdDialog.createDialog(activity, "", "http://127.0.0.1:18765/b", "", "0", SdkFlag.KKK);
		notice.show();
		notice.findViewById(id(activity, "kkk_commonsdk_notice_ad_img")).performClick();
		assertEquals("http://127.0.0.1:18765/b", shadowOf(activity).getNextStartedActivity().getStringExtra("gm_url"));
		// Clicking the picture also dismisses the notice.
		assertFalse(notice.isShowing());
	}
}
