/*
 * Update prompt that cannot be closed with the back key or an outside touch and always shows the
 * left button. The caller drives it with setState. In any state but 3 the right button hands
 * control to the update listener, and in state 3 it installs the package. The caller pushes
 * progress, downloaded size and tips while downloading; the dialog does no downloading itself.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import cn.draritro.tools.K3FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * 游戏版本更新对话框：状态1 待下载，2 下载中，3 下载完成(按钮安装)
 */
public class UpdateDialog extends FuseDialog {
    private String url;
    private File installFile;
    private File downloadFile;
    /**
     * Starts at 0 before any setState call, and 0 behaves like any state other than 3.
     */
    private int state;
    private View.OnClickListener updateListener;

    public UpdateDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 3) {
                    install();
                } else if (updateListener != null) {
                    updateListener.onClick(v);
                }
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param updateType 1 强制更新
     */
    public void setContent(String title, String content, int updateType) {
        setTitleText(title);
        // Content is parsed as HTML, and null becomes empty text.
        contentText.setText(content == null ? "" : Html.fromHtml(content));
        // Only type 1 labels the left button for quitting. What the button does comes from the
        // cancelListener given to setListeners.
        leftButton.setText(updateType == 1 ? "退出游戏" : "取消");
    }

    public void setListeners(View.OnClickListener updateListener, View.OnClickListener cancelListener) {
        this.updateListener = updateListener;
        leftButton.setOnClickListener(cancelListener);
    }

    public void setInstallFile(File file) {
        this.installFile = file;
    }

    public void setDownloadFile(File file) {
        this.downloadFile = file;
    }

    public void setState(int state) {
        this.state = state;
        // The bar is hidden only in state 1, and the button is disabled only in state 2. Any state
        // other than 1 or 2, including 3, gets the install label.
        progressBar.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
        rightButton.setEnabled(state != 2);
        rightButton.setText(state == 1 ? "立即更新" : state == 2 ? "下载中" : "立即安装");
        if (state == 3) {
            // State 3 fills the bar even if the last setProgress was lower.
            progressBar.setProgress(100);
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setDownloadedSize(long size) {
        // Bytes are divided by 1048576 to give MB. For example, 5242880 bytes shows as 5.0MB, and
        // Locale.US keeps the dot as the decimal sign.
        setTips(String.format(Locale.US, "已下载 %.1fMB", size / 1048576f));
    }

    public void setTips(String tips) {
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(tips);
    }

    /**
     * 安装下载完成的安装包
     */
    private void install() {
        // installFile takes priority, and downloadFile is the fallback.
        File file = installFile != null ? installFile : downloadFile;
        if (file == null || !file.exists()) {
            // When the file is missing, the url is shown as a tip and nothing is launched.
            setTips("安装包不存在：" + url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package installer gets a content URI from the file provider, and the read grant lets
        // it open the file.
        intent.setDataAndType(K3FileProvider.getUriForFile(getContext(), file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getContext().startActivity(intent);
    }
}
