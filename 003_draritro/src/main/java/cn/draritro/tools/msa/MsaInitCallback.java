/*
 * Reports how MSA initialisation ended: success with a message, or an error code and message.
 */
package cn.draritro.tools.msa;

public interface MsaInitCallback {
    void success(String msg);

    void error(int code, String msg);
}
