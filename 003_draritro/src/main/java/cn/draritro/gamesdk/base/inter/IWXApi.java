package cn.draritro.gamesdk.base.inter;

/**
 * Receives the WeChat answers: type 1 auth, 2 mini program, 3 share.
 */
public interface IWXApi {
    void onWxResp(int type, String data, String extra);
}
