/*
 * Builds the user center in code as a single vertical column: account text on top, then edit
 * fields and buttons added in call order by addEdit and addButton. The password change, SMS code
 * and bind-phone buttons send their requests through ApiRequests and share toastCallback, which
 * shows the server message and calls loadInfo again when code is 0. loadInfo asks for the user
 * info first and then for the login devices, writing both into the same text view. The
 * switch-account button starts a relogin through KKKCoreManager and closes this page.
 */
package cn.draritro.gamesdk.k3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.component.tools.network.volley.K3RequestCallback;
import cn.draritro.component.tools.network.volley.K3ResultInfo;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.http.ApiRequests;
import cn.draritro.gamesdk.k3.login.LoginActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户中心：账号信息、登录设备、修改密码、绑定手机、切换账号
 */
public class K3CenterActivity extends Activity {
    /**
     * Must exist before addEdit and addButton run, because both append to it.
     */
    private LinearLayout root;
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        infoText = new TextView(this);
        root.addView(infoText);
        // Final so the button listeners read the field text at the moment of the click, not when
        // the page is built.
        final EditText oldPassword = addEdit("原密码");
        final EditText newPassword = addEdit("新密码");
        addButton("修改密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject data = new JSONObject();
                try {
                    // The text is sent as typed, without trimming; what the user sees comes from
                    // the server's reply message.
                    data.put("old_password", oldPassword.getText().toString());
                    data.put("new_password", newPassword.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ApiRequests.modifyPassword(K3CenterActivity.this, data, toastCallback);
            }
        });
        final EditText phone = addEdit("手机号");
        final EditText code = addEdit("验证码");
        addButton("获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 1 is passed to sendSmsCode as it stands.
                ApiRequests.sendSmsCode(K3CenterActivity.this, 1, phone.getText().toString(), toastCallback);
            }
        });
        addButton("绑定手机", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject data = new JSONObject();
                try {
                    data.put("phone", phone.getText().toString());
                    data.put("code", code.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ApiRequests.bindPhone(K3CenterActivity.this, data, toastCallback);
            }
        });
        addButton("切换账号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("fromPage", LoginActivity.PAGE_ACCOUNT_CENTER);
                // finish runs right after reLogin is called, not after the relogin completes.
                KKKCoreManager.getInstance().reLogin(K3CenterActivity.this, map);
                finish();
            }
        });
        addButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
        loadInfo();
    }

    /**
     * A field initializer runs when the object is built, before onCreate, so the listeners made in
     * onCreate always get a non-null callback.
     */
    private final K3RequestCallback toastCallback = new K3RequestCallback() {
        @Override
        public void onResponse(K3ResultInfo result) {
            // The "" + prefix turns a null msg into the text "null" instead of throwing.
            K3ToastUtils.showCenter(K3CenterActivity.this, "" + result.msg);
            // Only success reloads the info, so a bound phone shows up at once, while a failure
            // leaves the old text.
            if (result.code == 0) {
                loadInfo();
            }
        }
    };

    /**
     * 账号信息 + 登录设备
     */
    private void loadInfo() {
        ApiRequests.getUserInfo(this, new K3RequestCallback() {
            @Override
            public void onResponse(K3ResultInfo result) {
                // On failure the message replaces the info, and the device list is not requested.
                if (result.code != 0) {
                    infoText.setText("" + result.msg);
                    return;
                }
                try {
                    // A parse error here is only printed, and the device request below still runs
                    // because it sits after the try.
                    JSONObject data = new JSONObject(result.data);
                    infoText.setText("账号：" + data.optString("username") + "\n手机：" + data.optString("phone"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Nested inside the user-info reply so that the devices are appended after the
                // account and phone lines.
                ApiRequests.getLoginDevices(K3CenterActivity.this, new K3RequestCallback() {
                    @Override
                    public void onResponse(K3ResultInfo result) {
                        try {
                            // There is no code check here: a reply without a "list" array throws
                            // into the catch and leaves the text unchanged.
                            JSONArray devices = new JSONObject(result.data).getJSONArray("list");
                            // The StringBuilder starts from the text shown now, so the devices are
                            // added under the account and phone lines.
                            StringBuilder sb = new StringBuilder(infoText.getText()).append("\n登录设备：");
                            for (int i = 0; i < devices.length(); i++) {
                                JSONObject device = devices.getJSONObject(i);
                                // Each device becomes one line, "model login_time", and optString
                                // gives "" for a missing key.
                                sb.append("\n").append(device.optString("model")).append(" ").append(device.optString("login_time"));
                            }
                            infoText.setText(sb);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fields and buttons appear on screen in the order these helpers are called.
     */
    private EditText addEdit(String hint) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        root.addView(edit);
        return edit;
    }

    private void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }
}
