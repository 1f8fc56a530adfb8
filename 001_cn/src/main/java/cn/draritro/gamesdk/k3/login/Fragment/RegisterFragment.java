/*
 * Holds the registration form: account, password in a RightEventEditText, and an agreement tick
 * icon. The tick toggles agreementChecked and its icon together through setAgreement, and the form
 * starts unticked each time the view is created. Pressing register first requires the tick, then
 * reads the input through LoginAccountFragment.readCredentials and passes the resulting JSON, the
 * pressed button and the password field to LoginActivity.startRegister. The go-login link switches
 * to the "LoginAccount" page.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;

import org.json.JSONObject;

/**
 * 账号注册（注册成功即登录）
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * Mirrors the tick icon, and setAgreement keeps the two in step, so this field should be
     * changed through it.
     */
    public boolean agreementChecked;
    private EditText etAccount;
    private RightEventEditText etPassword;
    private ImageView ivCheck;
    private TextView tvGoLogin;
    private Button btnRegister;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_register", "layout"), container, false);
        etAccount = (EditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_reg_account", "id"));
        etPassword = (RightEventEditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_reg_password", "id"));
        ivCheck = (ImageView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_iv_reg_check", "id"));
        tvGoLogin = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_go_login", "id"));
        btnRegister = (Button) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_register", "id"));
        ivCheck.setOnClickListener(this);
        tvGoLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // Each new view starts unticked, whatever the user chose on an earlier visit.
        resetAgreement();
        return rootView;
    }

    /**
     * Works through ivCheck, so it may be called only after onCreateView has built the view.
     */
    public void resetAgreement() {
        setAgreement(false);
    }

    private void setAgreement(boolean checked) {
        agreementChecked = checked;
        // The drawable is looked up by name on every toggle: "kkk_icon_checked" when ticked,
        // "kkk_icon_check" when not.
        ivCheck.setImageResource(K3ResUtils.getViewId(getActivity(), checked ? "kkk_icon_checked" : "kkk_icon_check", "drawable"));
    }

    /**
     * Needs the views from onCreateView, just as resetAgreement does.
     */
    public void clearInputs() {
        etAccount.setText("");
        etPassword.setText("");
    }

    @Override
    public void onClick(View v) {
        LoginActivity loginActivity = (LoginActivity) getActivity();
        if (v == ivCheck) {
            setAgreement(!agreementChecked);
        } else if (v == tvGoLogin) {
            loginActivity.switchFragment("LoginAccount");
        } else if (v == btnRegister) {
            // The agreement is checked before any input is read, so an unticked box gives only the
            // toast.
            if (!agreementChecked) {
                K3ToastUtils.showCenter(getActivity(), "请先阅读并同意游戏用户服务协议和隐私政策");
                return;
            }
            JSONObject json = LoginAccountFragment.readCredentials(this, etAccount, etPassword);
            // A null result from readCredentials means the input was refused, and then no register
            // call is made.
            if (json != null) {
                loginActivity.startRegister(json, v, etPassword);
            }
        }
    }
}
