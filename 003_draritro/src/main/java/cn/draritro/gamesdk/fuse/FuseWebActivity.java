/*
 * Hosts a WebView page whose URL arrives in the "gm_url" extra, with a back button, a close
 * button, a title bar and a loading dialog. onCreate sets the orientation, shows the loading
 * dialog, inflates the layout and calls initWebView. That method loads the page, exposes a
 * MyJavaScript bridge named KKKINTESDK, and installs clients for link routing, progress, titles
 * and file picking. File picking goes out through openFileChooser and returns in onActivityResult,
 * which answers the stored callback. A reservation reported through the bridge opens the notice
 * dialog, whose button closes the activity.
 */
package cn.draritro.gamesdk.fuse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.ResUtils;
import cn.draritro.gamesdk.fuse.util.NoticeDialog;
import cn.draritro.tools.view.dialog.CircleProgressLoadingDialog;

import java.lang.reflect.Field;

public class FuseWebActivity extends Activity {

    private String gmUrl;
    private TextView titleText;
    private WebView webView;
    Button backButton = null;
    ICallback callback;
    private CircleProgressLoadingDialog loadingDialog;
    Dialog noticeDialog;

    public static void start(Context context,String gmUrl){
        Intent intent = new Intent();
        intent.setClass(context,FuseWebActivity.class);
        intent.putExtra("gm_url",gmUrl);
        // NEW_TASK is needed because start may be called with a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showNotice(Activity act){
        // The dialog is built once and reused on later reservations. Its button dismisses it and
        // finishes the activity passed in.
        if (noticeDialog == null){
            noticeDialog = NoticeDialog.newNoticeDialog(act, null, "恭喜您预约成功", "您已成功预约新服，游戏开服后短信通知，请留意手机短信", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (noticeDialog != null){
                        noticeDialog.dismiss();
                    }
                    act.finish();
                }
            }, "1", "好的，我知道了");
        }
        noticeDialog.show();
    }

    private int getResId(String name, String type, Context context) {
        return ResUtils.getViewId(context, name, type);
    }
    /**
     * Uses reflection to reach Activity's hidden mActivityInfo field and set its screenOrientation
     * to unspecified. It returns false, after printing the exception, if the field is absent or
     * cannot be read.
     */
    public boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26 with a target of 27 or higher is the stored orientation cleared and the
        // activity made to follow the one behind it. Every other case is forced to portrait and
        // also drops the title, with requestWindowFeature called before setContentView as Android
        // requires.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion >= 27) {
            Logger.d("fix android 8.0 orientation bug");
            fixOrientation(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            super.onCreate(savedInstanceState);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Shown before the layout is set. It is dismissed once progress reaches 100, or in
        // onDestroy.
        loadingDialog = createLoadingDialog();
        loadingDialog.show();
        // The static callback is read once at creation and handed to the JavaScript bridge in
        // initWebView.
        callback = FuseSdk.globalCallback;
        gmUrl = getIntent().getStringExtra("gm_url");
        Logger.d(gmUrl);
        setContentView(getResId("kkk_fuse_webview", "layout", this));
        backButton = (Button) findViewById(getResId("kkk_fuse_webview_back", "id", this));
        titleText = (TextView) super.findViewById(getResId("kkk_fuse_webview_title", "id", this));
        ImageView closeView = (ImageView) super.findViewById(getResId("kkk_fuse_close", "id", this));
        // Stays hidden until a finished page has history behind it; see onPageFinished.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FuseWebActivity.this.finish();
            }
        });
        initWebView(this);
    }

    private void initWebView(Context context) {

        webView = (WebView) super.findViewById(getResId("kkk_fuse_webview", "id", this));
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSaveFormData(true);// 仅通过WebView保存表单数据
        webView.getSettings().setSavePassword(false);// 是否保存密码
        webView.getSettings().setJavaScriptEnabled(true);

        // 滚动条覆盖在内容区域内侧
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true); // 设置缓存
        // 启用数据库
        webView.getSettings().setDatabaseEnabled(true);
        String dir = context.getCacheDir().getAbsolutePath();
        webView.getSettings().setDatabasePath(dir);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // 不允许 https 页面加载 http 资源（mixed content），页面脚本可调用 KKKINTESDK
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.loadUrl(gmUrl);
        // The bridge gets the activity, the shared callback and a ReserveCallback that opens the
        // notice dialog on this activity.
        webView.addJavascriptInterface(new MyJavaScript(this,callback,new ReserveCallback(){
            @Override
            public void onReserve() {
                showNotice(FuseWebActivity.this);
            }
        }), "KKKINTESDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("onPageFinished");
                // Rechecked after every page load, so the button appears only when goBack has
                // somewhere to go.
                if (view.canGoBack()){
                    backButton.setVisibility(View.VISIBLE);
                }else {
                    backButton.setVisibility(View.GONE);
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }else if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (!view.canGoBack() || hitTestResult == null) {
                        Logger.d("!view.canGoBack()");
                        return false;
                    } else {
                        if (hitTestResult != null) {
                            if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                return false;
                            }
                            if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.portal.example")) {
                                return false;
                            }
                        }
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Dismissed only at exactly 100. If a load never gets there, the dialog stays
                // until onDestroy.
                if (newProgress == 100 && loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means this activity now owns filePathCallback and must answer it,
                // which onActivityResult does.
                FuseWebActivity.this.openFileChooser(filePathCallback);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String receivedTitle) {
                super.onReceivedTitle(view, receivedTitle);
                boolean networkAvailable = isNetworkConnected(view.getContext());

                // With no network the title shows "网络异常". Otherwise the page's title is cut to 10
                // characters plus "...", so a 12-character title keeps its first 10.
                if (!networkAvailable) {
                    titleText.setText("网络异常");
                } else if (titleText != null && !TextUtils.isEmpty(view.getTitle())) {
                    Logger.d("webview title:" + view.getTitle());
                    String title = view.getTitle();
                    if (title.length() > 10){
                        title = title.substring(0,10)+"...";
                    }
                    titleText.setText(title);
                }
            }
        });
    }

    private void openFileChooser(ValueCallback<Uri[]> uploadMsgs) {
        filesCallback = uploadMsgs; //表单回调
        // 打开图库选择图片
        Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
        imageIntent.setType("image/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, imageIntent);
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooser, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }
    /**
     * Each callback is answered only for its own request code, 1 for fileCallback and 2 for
     * filesCallback, and is cleared after one answer.
     */
    private  ValueCallback<Uri> fileCallback; //表单回调
    private  ValueCallback<Uri[]> filesCallback; //表单回调
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private static final int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d("webview onActivityResult");
        if (null == webView)
            return;
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Logger.d("onActivityResult FILECHOOSER_RESULTCODE");
            if (null == fileCallback) return;
            Uri result =
                    intent == null || resultCode != RESULT_OK ? null : intent.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            Logger.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
            if (null == filesCallback) return;
            // A cancelled pick or missing data sends an empty array rather than nothing. Clearing
            // the field afterwards lets the page open the picker again.
            Uri result = intent == null || resultCode
                    != RESULT_OK ? null : intent.getData();
            if (result != null) {
                filesCallback.onReceiveValue(new Uri[]{result});
            } else {
                filesCallback.onReceiveValue(new Uri[]{});
            }
            filesCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window is not left attached to a destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Shared by the back key and the on-screen back button: it steps back through page history and
     * finishes only when there is none.
     */
    private void goBackOrFinish(){
        if (webView != null && webView.canGoBack()){
            webView.goBack();
        }else {
            this.finish();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting; no active
        // network gives false.
        return ni != null && ni.isConnectedOrConnecting();
    }

    private CircleProgressLoadingDialog createLoadingDialog() {
        CircleProgressLoadingDialog.Builder circleProgressBuilder = new CircleProgressLoadingDialog.Builder(this);
        circleProgressBuilder.setMessage("正在玩命加载，请稍等...", 15, new int[]{255, 255, 255, 255});
        circleProgressBuilder.hasMessage(true);
        return circleProgressBuilder.build();
    }

    /**
     * Implemented inline in initWebView, where onReserve shows the reservation notice.
     */
    public interface ReserveCallback{
        void onReserve();
    }
}
