package cn.draritro.gamesdk.base.inter;

/**
 * How the 3k core reports a result to its channel wrapper (code as in KKKCoreManager.notifyResult).
 */
public interface K3Callback {
    void onResult(int code, String data);
}
