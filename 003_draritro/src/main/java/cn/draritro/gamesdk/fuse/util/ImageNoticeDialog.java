/*
 * Builds a notice dialog that shows a remote image in place of text. create sets the title, a
 * close button and an image click handler, then starts a background thread that downloads and
 * decodes the image and posts the bitmap to the UI thread. The dialog is returned before the image
 * arrives and may show empty at first. Tapping the image with a non-empty url opens it and then
 * dismisses the dialog.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.fuse.FuseWebActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * 图片公告：点击图片打开地址，按钮关闭
 */
public class ImageNoticeDialog extends FuseDialog {

    public ImageNoticeDialog(Activity activity) {
        super(activity);
    }

    /**
     * @param urlType 1 浏览器打开，0 内置网页打开
     * @return 没有图片地址时返回null
     */
    public static Dialog create(final Activity activity, final String imageUrl, final String url,
                                String title, final int urlType) {
        // Callers must handle the null returned when no image URL is given.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        final ImageNoticeDialog dialog = new ImageNoticeDialog(activity);
        dialog.setTitleText(title);
        dialog.contentText.setVisibility(View.GONE);
        dialog.imageView.setVisibility(View.VISIBLE);
        dialog.rightButton.setText("关闭");
        dialog.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Only 1 uses an ACTION_VIEW intent. Any other value, not only 0, opens
                // FuseWebActivity.
                if (urlType == 1) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    FuseWebActivity.start(activity, url);
                }
                dialog.dismiss();
            }
        });
        // The download runs off the main thread because Android forbids network access there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(imageUrl).openStream()) {
                    // decodeStream returns null for data that is not an image, and
                    // setImageBitmap(null) then leaves the view blank.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The view may only be changed on the UI thread, so the bitmap is handed back
                    // through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A failed download only logs, and the dialog stays usable without an image.
                    Logger.d("公告图片加载失败：" + imageUrl);
                }
            }
        }).start();
        return dialog;
    }
}
