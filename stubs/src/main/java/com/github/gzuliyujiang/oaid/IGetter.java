// Stand-in for the Android_CN_OAID library's result callback (served only from JitPack, not reachable here).
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
