/*
 * Account and password login screen inside LoginActivity. Views are found by resource name through
 * K3ResUtils, and the account box is prefilled from the local account list. The login button sends
 * a username/password JSON to LoginActivity.startLogin, and the register link switches to the
 * "Register" fragment instead. readCredentials is static and package-visible, so it takes the
 * fragment and fields as arguments instead of using this instance's.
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
import cn.draritro.gamesdk.k3.entity.AccountInfo;
import cn.draritro.gamesdk.k3.login.LocalUserStore;
import cn.draritro.gamesdk.k3.login.LoginActivity;
import cn.draritro.gamesdk.k3.ui.RightEventEditText;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录
 */
public class LoginAccountFragment extends Fragment implements View.OnClickListener {
    private EditText etAccount;
    private RightEventEditText etPassword;
    private Button btnLogin;
    private TextView tvGoRegister;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and ids are resolved by name at runtime, so the packaged resources must define
        // these exact names.
        View rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_login_account", "layout"), container, false);
        etAccount = (EditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_account", "id"));
        etPassword = (RightEventEditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_password", "id"));
        btnLogin = (Button) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_login", "id"));
        tvGoRegister = (TextView) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_tv_go_register", "id"));
        btnLogin.setOnClickListener(this);
        tvGoRegister.setOnClickListener(this);
        refreshAccounts();
        return rootView;
    }

    /**
     * 账号框填最近登录的账号，清空密码
     */
    public void refreshAccounts() {
        // Views are null until onCreateView, so a call before then does nothing.
        if (etAccount == null) {
            return;
        }
        ArrayList<AccountInfo> users = LocalUserStore.loadUsers(getActivity(), false);
        // Fills the box only when it is empty, so text the user typed isn't replaced; the first
        // list entry is taken as the most recent account.
        if (TextUtils.isEmpty(etAccount.getText()) && users != null && users.size() > 0) {
            etAccount.setText(users.get(0).userName);
        }
        // The password is cleared on every refresh, even when the account box is left as it is.
        etPassword.setText("");
    }

    @Override
    public void onClick(View v) {
        // The cast assumes this fragment is hosted by LoginActivity.
        LoginActivity loginActivity = (LoginActivity) getActivity();
        if (v == tvGoRegister) {
            loginActivity.switchFragment("Register");
            return;
        }
        JSONObject json = readCredentials(this, etAccount, etPassword);
        // A null result means the toast has already been shown and no login request is made.
        if (json != null) {
            loginActivity.startLogin(1, 0, json);
        }
    }

    /**
     * 账号与密码；有一项为空时提示并返回 null
     */
    static JSONObject readCredentials(Fragment fragment, EditText etAccount, RightEventEditText etPassword) {
        String username = etAccount.getText().toString().trim();
        // The password is not trimmed, unlike the account, so surrounding spaces remain part of
        // it.
        String password = etPassword.getText();
        // An account of only spaces trims to "" and is rejected here just like an empty one.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            K3ToastUtils.showCenter(fragment.getActivity(), "账号或密码不能为空");
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
