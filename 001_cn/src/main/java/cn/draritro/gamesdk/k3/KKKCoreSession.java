/*
 * Holds login state as static fields shared by the SDK. KKKCoreManager reads userInfo, currentUser
 * and isNewUser for results, and the login flow stores the session and records successful logins.
 * setSession clears sessionInvalid, while invalidate and KKKCoreManager set it, so the flag means
 * "don't auto-login with mSession" until a new session is stored. onLoginSuccess relies on
 * mSession already holding the session for the same login.
 */
package cn.draritro.gamesdk.k3;

import android.app.Activity;
import android.content.Context;

import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.k3.datacenter.SessionStore;
import cn.draritro.gamesdk.k3.entity.AccountInfo;
import cn.draritro.gamesdk.k3.entity.Session;
import cn.draritro.gamesdk.k3.entity.UserEntity;
import cn.draritro.gamesdk.k3.login.LocalUserStore;

/**
 * 当前登录状态：登录用户、会话（自动登录用）、微信回调接收者
 */
public class KKKCoreSession {
    /**
     * Mirrors userInfo.accessToken after login and is nulled by invalidate.
     */
    public static String token;
    public static UserEntity userInfo;
    public static UserEntity currentUser;
    public static Session mSession;
    public static boolean sessionInvalid;
    public static boolean isAutoLoginCancelled;
    public static boolean isNewUser;
    private static IWXApi wxApi;

    public static void setWxApi(IWXApi api) {
        wxApi = api;
    }

    public static IWXApi getWxApi() {
        return wxApi;
    }

    /**
     * 载入上次登录的会话（用于自动登录）
     */
    public static void init(Context context) {
        // Loads from storage only when nothing is in memory, so a session set earlier in this
        // process isn't overwritten by the stored one.
        if (mSession == null) {
            mSession = SessionStore.getInstance(context).getCurrentSession();
        }
    }

    public static void setSession(Session session) {
        mSession = session;
        sessionInvalid = false;
    }

    /**
     * 登录成功：记下用户与令牌，并保存到本地账号列表
     */
    public static void onLoginSuccess(Activity activity, boolean newUser, UserEntity user) {
        isNewUser = newUser;
        token = user.accessToken;
        userInfo = user;
        // The local account entry is built from mSession, not from user; with no session set,
        // nothing is saved.
        AccountInfo info = AccountInfo.fromSession(mSession);
        if (info != null) {
            info.current = true;
            LocalUserStore.saveUser(activity.getApplicationContext(), mSession, info);
        }
    }

    /**
     * 注销/切换账号：会话失效，下次登录不再自动登录
     */
    public static void invalidate() {
        sessionInvalid = true;
        token = null;
        // userInfo is kept and only marked offline, so getUserAge still returns its age after
        // logout.
        if (userInfo != null) {
            userInfo.isOnline = false;
        }
    }
}
