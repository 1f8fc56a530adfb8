/*
 * Reads the oaid that MsaHandler holds in a static field, and never returns null.
 */
package cn.draritro.component.tools.msa;

import cn.draritro.tools.msa.MsaHandler;

public class K3MsaHandler {
    /**
     * @return MSA 取到的 oaid，未取到时为空串
     */
    public static String getOaid() {
        return MsaHandler.oaid == null ? "" : MsaHandler.oaid;
    }
}
