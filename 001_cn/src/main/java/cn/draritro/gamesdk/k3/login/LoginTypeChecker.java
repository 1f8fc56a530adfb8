/*
 * Answers which login methods are offered by reading the loginTypes list from the init data held
 * by KKKCoreManager; every check returns false when that data or its list is null. Each step
 * re-reads the singleton, so results follow whatever init data is present at call time.
 */
package cn.draritro.gamesdk.k3.login;

import cn.draritro.gamesdk.k3.KKKCoreManager;

/**
 * 登录方式可见性工具（静态方法）
 * 说明：从 KKKCoreManager 的 initKKK.loginTypes 读取登录方式列表，判断允许的登录方式。
 */
public class LoginTypeChecker {

    public static boolean isLoginTypeEnabled(String loginType) {
        if(KKKCoreManager.getInstance().getInitKKK() == null){
            return false;
        }
        if(KKKCoreManager.getInstance().getInitKKK().loginTypes == null){
            return false;
        }
        // An empty list yields false, the same as a missing one.
        if(KKKCoreManager.getInstance().getInitKKK().loginTypes.size() == 0){
            return false;
        }

        return  KKKCoreManager.getInstance().getInitKKK().loginTypes.contains(loginType);
    }

    /**
     * True only when the list holds exactly one entry and it is "account"; for example ["account",
     * "phone_code"] gives false.
     */
    public static boolean isAccountLoginOnly() {
        if(KKKCoreManager.getInstance().getInitKKK() == null){
            return false;
        }
        if(KKKCoreManager.getInstance().getInitKKK().loginTypes == null){
            return false;
        }
        if(KKKCoreManager.getInstance().getInitKKK().loginTypes.size() != 1){
            return false;
        }

        return  KKKCoreManager.getInstance().getInitKKK().loginTypes.contains("account");
    }

    public static boolean isPhoneCodeLoginOnly() {
        if(KKKCoreManager.getInstance().getInitKKK() == null){
            return false;
        }
        if(KKKCoreManager.getInstance().getInitKKK().loginTypes == null){
            return false;
        }
        if(KKKCoreManager.getInstance().getInitKKK().loginTypes.size() != 1){
            return false;
        }

        return  KKKCoreManager.getInstance().getInitKKK().loginTypes.contains("phone_code");
    }

    /**
     * True for exactly ["phone_oneclick"], or for a two-entry list holding both "phone_oneclick"
     * and "phone_code"; ["phone_oneclick", "account"] or any longer list gives false.
     */
    public static boolean isOneClickLoginEnabled() {
        if(KKKCoreManager.getInstance().getInitKKK() != null &&
                KKKCoreManager.getInstance().getInitKKK().loginTypes != null &&
                KKKCoreManager.getInstance().getInitKKK().loginTypes.size() == 1){
            return  KKKCoreManager.getInstance().getInitKKK().loginTypes.contains("phone_oneclick");
        }

        if(KKKCoreManager.getInstance().getInitKKK() != null &&
                KKKCoreManager.getInstance().getInitKKK().loginTypes != null &&
                KKKCoreManager.getInstance().getInitKKK().loginTypes.size() == 2) {
            return  KKKCoreManager.getInstance().getInitKKK().loginTypes.contains("phone_oneclick") &&
                    KKKCoreManager.getInstance().getInitKKK().loginTypes.contains("phone_code");
        }

        return false;
    }
}
