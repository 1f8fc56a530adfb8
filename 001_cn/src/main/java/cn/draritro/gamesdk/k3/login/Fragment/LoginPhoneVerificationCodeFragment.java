/*
 * Shows the SMS-code login page, where the user enters the code sent to the phone number held by
 * LoginActivity and then submits it or asks for a new code. startCountDown runs a 60-second
 * TimeDownHelper countdown whose ticks write secondsLeft and repaint through updateViews.
 * showResend makes the resend link appear, and onCreateView and onResume repaint from the same two
 * fields, so the state set before the view exists is applied when the view is built. Pressing
 * login packs the phone number and the trimmed code into JSON for LoginActivity.startLogin.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.ui.TimeDownHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证码登录：输入验证码，倒计时后可重发
 */
public class LoginPhoneVerificationCodeFragment extends Fragment implements View.OnClickListener {
    private TextView tvPhoneHint;
    private EditText etCode;
    private TextView tvResend;
    private Button btnLogin;
    /**
     * Seconds left before a new code may be requested; the resend link is enabled only while this
     * is 0.
     */
    private int secondsLeft;
    /**
     * Stays false until showResend runs, and until then the resend link is GONE.
     */
    private boolean resendShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_login_phone_code", "layout"), container, false);
        tvPhoneHint = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_phone_hint", "id"));
        etCode = (EditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_code", "id"));
        tvResend = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_resend", "id"));
        btnLogin = (Button) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_code_login", "id"));
        tvResend.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        updateViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    public void startCountDown() {
        // Set before the timer starts so that the updateViews call at the end already shows "60s"
        // and disables the link, without waiting for the first tick.
        secondsLeft = 60;
        TimeDownHelper.start(60, new TimeDownHelper.Listener() {
            @Override
            public void onTick(int seconds) {
                // CountDownTimer gives milliseconds and TimeDownHelper truncates them, so 59,990
                // ms left arrives here as 59.
                secondsLeft = seconds;
                updateViews();
            }

            @Override
            public void onFinish() {
                // Forced to 0 on finish, which enables the link and switches its text back to
                // plain "重新发送".
                secondsLeft = 0;
                updateViews();
            }
        });
        updateViews();
    }

    public void showResend() {
        resendShown = true;
        updateViews();
    }

    public void resetCode() {
        if (etCode != null) {
            etCode.setText("");
        }
    }

    private void updateViews() {
        // The views are null until onCreateView runs, and startCountDown or showResend may come
        // first; their fields are kept and painted once the view is created.
        if (tvResend == null) {
            return;
        }
        tvPhoneHint.setText("验证码已发送至 " + ((LoginActivity) getActivity()).getPhoneNumber());
        tvResend.setVisibility(resendShown ? View.VISIBLE : View.GONE);
        // For example, secondsLeft 42 gives a disabled link reading "42s 后重新发送", and 0 gives an
        // enabled "重新发送".
        tvResend.setEnabled(secondsLeft == 0);
        tvResend.setText(secondsLeft > 0 ? secondsLeft + "s 后重新发送" : "重新发送");
    }

    @Override
    public void onClick(View v) {
        LoginActivity loginActivity = (LoginActivity) getActivity();
        if (v == tvResend) {
            // A new code is requested and the countdown restarts; TimeDownHelper.start cancels any
            // earlier timer, so two countdowns never run together.
            loginActivity.postPhoneCode(loginActivity.getPhoneNumber());
            startCountDown();
            return;
        }
        // The code is trimmed, so input made only of spaces counts as empty and stops with a
        // toast.
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            K3ToastUtils.showCenter(getActivity(), "验证码不能为空");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phone", loginActivity.getPhoneNumber());
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The numbers 3 and 0 are passed as they stand; the history-account page calls the same
        // method with 0,1 and with 1,1.
        loginActivity.startLogin(3, 0, json);
    }
}
