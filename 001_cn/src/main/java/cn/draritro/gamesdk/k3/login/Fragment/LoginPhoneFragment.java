/*
 * Phone login screen: inflates its layout by resource name and, on button press, passes the
 * trimmed phone number to LoginActivity.sendPhoneVerificationCode without validating it here.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.login.LoginActivity;

/**
 * 手机号登录：输入手机号，发送验证码
 */
public class LoginPhoneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_login_phone", "layout"), container, false);
        // Final so the click listener can read the field when pressed.
        final EditText etPhone = (EditText) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_et_phone", "id"));
        Button btnSendCode = (Button) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_send_code", "id"));
        // getActivity is read at click time, and the cast assumes a LoginActivity host.
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).sendPhoneVerificationCode(etPhone.getText().toString().trim());
            }
        });
        return rootView;
    }
}
