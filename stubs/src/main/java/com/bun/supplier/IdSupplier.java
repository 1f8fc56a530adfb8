// Stand-in for the MSA OAID SDK's (1.0.13) identifier supplier interface: the MSA library is not served by any
// registry here.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
