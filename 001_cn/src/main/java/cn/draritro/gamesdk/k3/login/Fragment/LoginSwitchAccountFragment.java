/*
 * Lists the accounts saved in LocalUserStore, one row each, with a name that logs in when tapped
 * and a "删除" label that deletes the account. reload builds the rows in code, and it runs on view
 * creation and again after each delete. login picks token login or password login for the chosen
 * account and hands the JSON to LoginActivity.startLogin. The other-login button moves to the
 * "LoginChoose" page.
 */
package cn.draritro.gamesdk.k3.login.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.component.tools.view.K3ResUtils;
import cn.draritro.gamesdk.k3.entity.AccountInfo;
import cn.draritro.gamesdk.k3.login.LocalUserStore;
import cn.draritro.gamesdk.k3.login.LoginActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史账号：点选账号直接登录，可删除
 */
public class LoginSwitchAccountFragment extends Fragment {
    private LinearLayout llAccounts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(K3ResUtils.getViewId(getActivity(), "kkk_login_switch_account", "layout"), container, false);
        llAccounts = (LinearLayout) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_ll_accounts", "id"));
        Button btnOtherLogin = (Button) rootView.findViewById(K3ResUtils.getViewId(getActivity(), "kkk_btn_other_login", "id"));
        btnOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity) getActivity()).switchFragment("LoginChoose");
            }
        });
        reload();
        return rootView;
    }

    public void reload() {
        // Before onCreateView there is no container to fill, so a reload made that early does
        // nothing.
        if (llAccounts == null) {
            return;
        }
        // Old rows are cleared first, so repeated reloads, such as the one after a delete, never
        // show an account twice.
        llAccounts.removeAllViews();
        // The false flag is passed as it stands, and a null result leaves the list empty.
        ArrayList<AccountInfo> users = LocalUserStore.loadUsers(getActivity(), false);
        if (users == null) {
            return;
        }
        // info is final so that both click listeners of the row keep the account they were built
        // for.
        for (final AccountInfo info : users) {
            LinearLayout row = new LinearLayout(getActivity());
            TextView name = new TextView(getActivity());
            name.setText(LoginChooseFragment.getAccountDisplayName(info));
            name.setPadding(24, 24, 24, 24);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login(info);
                }
            });
            TextView delete = new TextView(getActivity());
            delete.setText("删除");
            delete.setPadding(24, 24, 24, 24);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account is removed by uid, and the rows are then rebuilt from the store,
                    // so the screen shows what is stored.
                    LocalUserStore.removeUser(getActivity(), info.uid);
                    reload();
                }
            });
            // Zero width with weight 1 lets the name take all the space the delete label leaves,
            // which keeps the label at the right edge.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(delete);
            llAccounts.addView(row);
        }
    }

    /**
     * 有令牌时用令牌登录，否则用保存的账号密码
     */
    private void login(AccountInfo info) {
        // The two branches put different keys into the JSON: uid and access_token for token login,
        // and username and password otherwise.
        JSONObject json = new JSONObject();
        try {
            // An empty or null token, for example "", falls through to the saved username and
            // password.
            if (!TextUtils.isEmpty(info.token)) {
                json.put("uid", info.uid);
                json.put("access_token", info.token);
                ((LoginActivity) getActivity()).startLogin(0, 1, json);
            } else {
                json.put("username", info.userName);
                json.put("password", info.password);
                ((LoginActivity) getActivity()).startLogin(1, 1, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns false, so this page never consumes a back press itself.
     */
    public boolean handleBack() {
        return false;
    }
}
