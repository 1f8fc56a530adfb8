/*
 * Holds the login result passed to the game: a success flag, the user id and a deploy id, each
 * with a getter and setter, joined by toString for logs.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * The game's view of the logged-in user, checked against the SDK's login.
 */
public class KKKGameUserInfo {
    /**
     * A new instance starts with loginSuccess false, userId null and deployId 0.
     */
    private boolean loginSuccess;
    private String userId;
    private int deployId;

    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDeployId() {
        return deployId;
    }

    public void setDeployId(int deployId) {
        this.deployId = deployId;
    }

    @Override
    public String toString() {
        return "KKKGameUserInfo{loginSuccess=" + loginSuccess + ", userId='" + userId + "', deployId=" + deployId + "}";
    }
}
