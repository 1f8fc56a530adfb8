// Stand-in for the MSA OAID SDK's (1.0.13) listener interface: the MSA library is not served by any registry here.
// Without the library's MdidSdkHelper the SDK's reflective init fails and this listener is never called.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
