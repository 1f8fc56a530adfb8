/*
 * Collects a user's real name and ID number in a non-cancelable dialog, submits them through
 * ApiRequests, and reports the outcome to a RealNameListener and to the game callback. initView
 * builds the views and wires the close button, the submit button and the overseas-user link.
 * submitRealName disables the submit button and sends the request. Its response callback either
 * opens follow-up dialogs or posts message 500 or 501 to the handler, which restores the button
 * and, on 500, dismisses this dialog. Age, sex and the real-name flag are written into the shared
 * CommonBackLoginInfo singleton, whose userId and login_real_name_enable_manual are also read
 * here.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.ResUtils;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.gamesdk.fuse.bean.AgeLimitUtil;
import cn.draritro.gamesdk.fuse.http.ApiRequests;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own listener for both input rows, so onFocusChange and onClear tell the rows
 * apart by comparing the view passed in with idNumberEdit and nameEdit.
 */
public class RealNameDialog extends Dialog implements RightEventEditText.RightEventEditTextListener{


    private Context context;

    private TextView tipsTopText;
    private TextView tipsBottomText;


    private TextView overseaUserText;

    private Button confirmButton;

    private ImageView closeButton;
    private RightEventEditText idNumberEdit;
    private RightEventEditText nameEdit;
    private Drawable bottomBackground;

    /**
     * Read once in initView. When true, the dialog uses a white bottom background, black top text
     * and the _majia icon set; otherwise the container is transparent and the default icons are
     * used.
     */
    private boolean maJiaFlag =false;

    private LinearLayout fragmentContainer;

    /**
     * Built on the first intercepted login and reused afterwards. Its content text is set only
     * when it is first built.
     */
    private TipsDialog tipsDialog;

    // 点击海外用户，防止快速重复跳转，间隔五秒
    private long lastOverseaClickTime = 0L;

    // 点击实名认证，防止快速点击重复触发，间隔五秒
    private long lastSubmitTime = 0L;

    /**
     * Gets the "realName" extended result after a successful submit whose age is above 0. It may
     * be null, in which case that step is skipped.
     */
    private KKKGameCallBack gameCallBack;



    /**
     * Every layout, view id and drawable in this dialog is looked up by name and type through this
     * method.
     */
    public int getResId(Context context, String name, String type) {
        return ResUtils.getViewId(context, name, type);
    }

    public RealNameDialog(Context context, KKKGameCallBack gameCallBack) {
        super(context);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // initView runs before gameCallBack is assigned. Nothing in initView reads that field;
        // only the submit response does, and that comes later.
        initView(context);
        this.gameCallBack = gameCallBack;
    }

    private void initView(Context context) {
        this.context = context;
        this.maJiaFlag= MetaDataUtil.getMaJiaFlag(context);
        // A BitmapDrawable with no bitmap draws nothing, so the default dialog frame is dropped
        // and only the layout's own backgrounds show.
        this.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Android requires this call to come before setContentView on the next lines, or
        // requesting the feature fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // With both flags false, neither an outside touch nor the back key closes the dialog. Only
        // the close button or the success path (message 500) does.
        this.setCancelable(false);
        setContentView(getResId(context, "kkk_fuse_real_name", "layout"));
        final int orientation = context.getResources().getConfiguration().orientation;
        // 非竖屏时按屏幕比例设置弹窗大小
        if (orientation != Configuration.ORIENTATION_PORTRAIT){
            Window dialogWindow = getWindow();
            // In this branch the context must be an Activity, or the cast throws
            // ClassCastException.
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
                p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕高度的0.8
                // Integer division happens before the multiply. For a 1920x1080 screen: width
                // 1920/8*6 = 1440 and height 1080*0.8 = 864. A width of 1001 gives 125*6 = 750.
                p.width = d.getWidth()/8*6; // 宽度设置为屏幕的3/4
            dialogWindow.setAttributes(p);
        }
        tipsTopText = findViewById(getResId(context, "kkk_fuse_tv_tips_top", "id"));
        fragmentContainer = findViewById(getResId(context, "kkk_fuse_fragment_container", "id"));
        tipsBottomText = findViewById(getResId(context, "kkk_fuse_tv_tips_bottom", "id"));
        idNumberEdit = findViewById(getResId(context, "kkk_fuse_reet_id_number", "id"));
        nameEdit =findViewById(getResId(context, "kkk_fuse_reet_id_name", "id"));
        confirmButton =findViewById(getResId(context, "kkk_fuse_btn_confirm", "id"));
        closeButton =findViewById(getResId(context, "kkk_fuse_iv_header_close", "id"));
        overseaUserText = findViewById(getResId(context, "tv_oversea_user", "id"));
        if (MetaDataUtil.getCopyRightFlag(context)){
            overseaUserText.setVisibility(View.GONE);
        }
        //给海外用户加一个下划线
        overseaUserText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //隐藏删除按钮
        idNumberEdit.getRightReetImg().setVisibility(View.GONE);

        idNumberEdit.getInputEditText().setHint("请输入您的身份证号码");
        // Both rows start empty, with a hint, and their clear images hidden. The clear image is
        // shown again only by onFocusChange.
        idNumberEdit.getInputEditText().setText("");

        idNumberEdit.setRightEventEditTextListener(this);

        nameEdit.getRightReetImg().setVisibility(View.GONE);
        nameEdit.getInputEditText().setHint("请输入您的真实姓名");
        nameEdit.getInputEditText().setText("");
        nameEdit.setRightEventEditTextListener(this);
        // The choice between the two icon and background sets happens once, at build time;
        // changing maJiaFlag later has no effect on the views.
        if (maJiaFlag){
            bottomBackground =context.getResources().getDrawable(getResId(context, "kkk_fuse_dialog_bg_bottom_white","drawable"));
            fragmentContainer.setBackgroundDrawable(bottomBackground);
            tipsTopText.setTextColor(Color.BLACK);
            idNumberEdit.getLeftReetImg().setImageResource(getResId(context, "kkk_fuse_real_number_img_majia", "drawable"));
            idNumberEdit.getRightReetImg().setImageResource(getResId(context, "kkk_fuse_clear_img_majia", "drawable"));
            nameEdit.getLeftReetImg().setImageResource(getResId(context, "kkk_fuse_real_name_img_majia", "drawable"));
            nameEdit.getRightReetImg().setImageResource(getResId(context, "kkk_fuse_clear_img_majia", "drawable"));
        }else{
            fragmentContainer.setBackgroundColor(Color.TRANSPARENT);
            idNumberEdit.getLeftReetImg().setImageResource(getResId(context, "kkk_fuse_real_number_img", "drawable"));
            idNumberEdit.getRightReetImg().setImageResource(getResId(context, "kkk_fuse_clear_img", "drawable"));
            nameEdit.getLeftReetImg().setImageResource(getResId(context, "kkk_fuse_real_name_img", "drawable"));
            nameEdit.getRightReetImg().setImageResource(getResId(context, "kkk_fuse_clear_img", "drawable"));
        }
        if (MetaDataUtil.getCopyRightFlag(context)) {
            tipsTopText.setText("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》和《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》，网络游戏用户需要使用有效身份信息进行实名认证，请填写您的有效身份证信息。");
        }


        // Default close behaviour: dismiss, set isRealname to 1 on the shared login info, and
        // report result 2. setCloseListener replaces this listener entirely, so none of these
        // steps run after it is called.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CommonBackLoginInfo.getInstance().isRealname = 1;
                if (callback != null) {
                    callback.onResult(2, null);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRealName();
            }
        });

        overseaUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time is stored before the request goes out, so a second tap within 5 s is
                // dropped whatever the response. For example, taps at 0 s and 4.9 s send one
                // request.
                if (System.currentTimeMillis() - lastOverseaClickTime < 5000){
                    Log.e("commonsdk","点击实名页面客服跳转间隔太快");
                    return;
                }
                lastOverseaClickTime = System.currentTimeMillis();
                // A nonzero code shows msg as a toast. Code 0 with data parses gm_url and opens
                // FuseWebActivity. A null result or empty data does nothing. A missing gm_url
                // throws JSONException, which is only logged.
                ApiRequests.requestRealNameGmUrl(context.getApplicationContext(), new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo resultInfo) {
                        if (resultInfo != null){
                            if (resultInfo.code != 0){
                                ToastUtil.toastInfo(context,resultInfo.msg);
                            }else{
                                if (!TextUtils.isEmpty(resultInfo.data)){
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultInfo.data);
                                        String serviceUrl = jsonObject.getString("gm_url");
                                        FuseWebActivity.start(context, serviceUrl);
                                    } catch (JSONException e) {
                                        Logger.e("解析gm url异常");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        // 手动实名关闭时，不显示海外用户按钮
        if (CommonBackLoginInfo.getInstance().login_real_name_enable_manual == 0){
            overseaUserText.setVisibility(View.GONE);
        }
    }
    /**
     * Passed unchanged to ApiRequests.submitRealName. It is 0 unless setFromLogin was called
     * before the submit.
     */
    private int requestType;
    public void setFromLogin(){
        this.requestType = 1;
    }
    /**
     * Rejects an empty name, then an empty ID number, each with its own toast. It then disables
     * the button and sends the request. Every response path ends in handler message 500 or 501, or
     * in the intercept dialog.
     */
    private void submitRealName() {
        // The timestamp is taken after the empty-field checks, so only a submit that goes out blocks
        // the next tap for 5 s; a corrected tap after an empty field goes out at once.
        if (System.currentTimeMillis() - lastSubmitTime < 5000){
            return;
        }
        String realName = nameEdit.getInputEditText().getText().toString();
        String idNumber = idNumberEdit.getInputEditText().getText().toString();
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.toastInfo(context, "身份证姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.toastInfo(context, "身份证号不能为空");
            return;
        }
        lastSubmitTime = System.currentTimeMillis();
        confirmButton.setText("正在实名登记..");
        // The button stays disabled until the handler handles 500 or 501. The intercept path sends
        // neither, so there the button stays disabled.
        confirmButton.setEnabled(false);

        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", CommonBackLoginInfo.getInstance().userId);
        params.put("id_number", idNumber);
        params.put("real_name", realName);

        // Arguments go in the order name, ID number, userId, requestType.
        ApiRequests.submitRealName(context.getApplicationContext(), realName, idNumber, CommonBackLoginInfo.getInstance().userId, requestType, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo != null){
                    if (resultInfo.code != 0){
                        // Code 4003 shows a two-button notice with the server message instead of a
                        // toast.
                        if (resultInfo.code == 4003){
                            // The first listener only dismisses the notice. The second dismisses
                            // it, then fetches the support URL with the same handling as the
                            // overseas link, but without the 5 s gap check.
                            confirmDialog = TipsConfirmDialog.Companion.newNoticeDialog(context, "", resultInfo.msg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (confirmDialog.isShowing()) {
                                        confirmDialog.dismiss();
                                    }
                                }
                            }, "我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (confirmDialog.isShowing())
                                        confirmDialog.dismiss();

                                    ApiRequests.requestRealNameGmUrl(context.getApplicationContext(),
                                            new IRequestCallback() {
                                                @Override
                                                public void onResponse(ResultInfo resultInfo) {
                                                    if (resultInfo != null) {
                                                        if (resultInfo.code != 0) {
                                                            ToastUtil.toastInfo(context, resultInfo.msg);
                                                        } else {
                                                            if (!TextUtils.isEmpty(resultInfo.data)) {
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(resultInfo.data);
                                                                    String serviceUrl = jsonObject.getString("gm_url");
                                                                    FuseWebActivity.start(context, serviceUrl);
                                                                } catch (JSONException e) {
                                                                    Logger.e("解析gm url异常");
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                    }
                            }, "联系客服");

                            // When manual real-name is off, the left text is hidden, leaving the
                            // notice with one visible button.
                            if (CommonBackLoginInfo.getInstance().login_real_name_enable_manual == 0 && confirmDialog.getLeftText()!=null) confirmDialog.getLeftText().setVisibility(View.GONE);
                            confirmDialog.show();
                            // 501 is sent right after the notice is shown. The submit button comes
                            // back while the notice is up, and the real-name dialog stays open
                            // behind it.
                            handler.sendEmptyMessage(501);
                        }else{
                            // Any other nonzero code shows the server message as a toast. The
                            // dialog stays open and the button is restored for another try.
                            ToastUtil.toastInfo(context, resultInfo.msg);
                            handler.sendEmptyMessage(501);
                        }
                    }else{
                        // A success code with empty data sends 501, like a null resultInfo, so
                        // the button comes back for another try.
                        if (!TextUtils.isEmpty(resultInfo.data)){
                            try {
                                // age, sex, real_name_status and real_name_msg are required:
                                // getInt and getString throw JSONException when a key is absent.
                                // age and sex are stored, and the realName callback may already
                                // have fired, before real_name_status is read. So a missing later
                                // key still leaves those in place and ends in 501.
                                JSONObject jsonObject = new JSONObject(resultInfo.data);
                                int age=jsonObject.getInt("age");
                                int sex = jsonObject.getInt("sex");
                                CommonBackLoginInfo.getInstance().age = age;
                                CommonBackLoginInfo.getInstance().sex = sex;
                                // 年龄有效时才回调
                                if (age > 0 && gameCallBack != null) {
                                    gameCallBack.extendFunctionOnFinish("realName", AgeLimitUtil.buildAgeResult(CommonBackLoginInfo.getInstance().age, false));
                                }
                                int isInterceptLogin = 0; // 0-不拦截登录，1-拦截登录
                                String interceptMsg = null;
                                // addiction_cfg and both of its keys are optional. When missing,
                                // isInterceptLogin stays 0 and interceptMsg stays null.
                                if (Utils.hasJsonKey(jsonObject,"addiction_cfg")) {
                                    JSONObject addictionCfg = jsonObject.getJSONObject("addiction_cfg");
                                    if (Utils.hasJsonKey(addictionCfg,"is_intercept_login"))
                                    isInterceptLogin = addictionCfg.getInt("is_intercept_login");
                                    if (Utils.hasJsonKey(addictionCfg,"intercept_msg"))
                                    interceptMsg = addictionCfg.getString("intercept_msg");
                                }

                                int real_name_status = jsonObject.getInt("real_name_status");
                                String overdueMsg = jsonObject.getString("real_name_msg");
                                // Status 2 shows real_name_msg in a dialog whose button only
                                // dismisses it. This happens whether or not login is intercepted.
                                // If it is not, the 500 below also dismisses the real-name dialog
                                // behind it.
                                if (real_name_status==2) {
                                    TipsDialog dialog = new TipsDialog(context);
                                    dialog.setContentText(overdueMsg);
                                    dialog.setRightListener(new View.OnClickListener() {
                                        @Override public void onClick(View v) {dialog.dismiss();
                                        }});
                                    dialog.show();
                                }
                                // 拦截登录时弹框说明，点击后退出游戏
                                if (isInterceptLogin == 1){
                                    if (tipsDialog == null){
                                        tipsDialog = new TipsDialog(context);
                                        tipsDialog.setContentText(interceptMsg);
                                        tipsDialog.setRightListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (tipsDialog != null){
                                                    tipsDialog.dismiss();
                                                }
                                                System.exit(0);
                                            }
                                        });
                                    }
                                    tipsDialog.show();
                                } else {
                                    // Only status 1 adds a toast; every other status reaches 500
                                    // silently. For example, status 2 with is_intercept_login 0
                                    // shows the overdue dialog, no toast, and then sends 500.
                                    if (real_name_status == 1) {
                                        ToastUtil.toastInfo(context ,"认证成功");
                                    }
                                    handler.sendEmptyMessage(500);
                                }
                            } catch (JSONException e) {
                                // A parse failure shows a toast and sends 501, so the user can
                                // submit again once the 5 s gap has passed.
                                Log.e("commonsdk","解析实名登记接口数据异常");
                                ToastUtil.toastInfo(context ,"解析实名登记接口数据异常");
                                e.printStackTrace();
                                handler.sendEmptyMessage(501);
                            }
                        } else {
                            handler.sendEmptyMessage(501);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(501);
                }
            }
        });
    }

    private TipsConfirmDialog confirmDialog;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the dialog. The response callbacks post 500 and 501 here, so the button changes and the
     * dismiss run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500: //实名结束消息
                    // Success: restore the button, close the dialog, then report result 0. The
                    // callback is skipped when none was set.
                    confirmButton.setText("确认");
                    confirmButton.setEnabled(true);
                    dismiss();
                    if (callback != null) {
                        callback.onResult(0, null);
                    }
                    break;
                case 501: //认证失败消息
                    // Failure: only the button is restored; the dialog and its field contents stay
                    // as they were.
                    confirmButton.setText("确认");
                    confirmButton.setEnabled(true);
                    break;
            }
        }
    };





    /**
     * show
     */
    public void showCloseButton(){
        // Undoes hideCloseButton; whichever close listener is currently set stays in place.
        closeButton.setVisibility(View.VISIBLE);

    }

    /**
     * gone
     */
    public void hideCloseButton(){
        // With the button gone and the dialog non-cancelable, only the success path (message 500)
        // can close the dialog.
        closeButton.setVisibility(View.GONE);
    }


    /**
     * 设置关闭按钮的回调
     * @param listener
     */
    public void setCloseListener(View.OnClickListener listener){
        // Replaces the default close listener, including its dismiss, its isRealname update and
        // its result-2 callback.
        closeButton.setOnClickListener(listener);
    }

    /**
     * Optional. When null, both the close and the success paths skip reporting.
     */
    private RealNameListener callback;
    public void setCallback(RealNameListener callback) {
        this.callback = callback;
    }
    @Override
    public void onTextChanged(View v, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(View v, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(View v, Editable s) {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus shows the row's focus view, and shows its clear image only if the row
        // already has text. Losing focus hides the focus view but leaves the clear image as it
        // was.
        if (view == idNumberEdit){
            if(hasFocus){
                idNumberEdit.getFocusView().setVisibility(View.VISIBLE);
                if (idNumberEdit.getInputEditText().getText().toString().length() > 0) {
                    idNumberEdit.showClearButton();
                }
            }else{
                idNumberEdit.getFocusView().setVisibility(View.GONE);
            }
        }else if (view == nameEdit){
            if(hasFocus){
                nameEdit.getFocusView().setVisibility(View.VISIBLE);
                if (nameEdit.getInputEditText().getText().toString().length() > 0) {
                    nameEdit.showClearButton();
                }
            }else{
                nameEdit.getFocusView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClear(View v) {
        if (v == idNumberEdit){
            idNumberEdit.getInputEditText().setText("");
            idNumberEdit.hideClearButton();
        }else if (v == nameEdit){
            nameEdit.getInputEditText().setText("");
            nameEdit.hideClearButton();
        }
    }

    /**
     * Result 0 follows a successful submit and 2 follows the default close. msg is always null
     * here.
     */
    public interface RealNameListener {
        void onResult(int result, String msg);
    }

}
