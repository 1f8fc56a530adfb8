// Stand-in for the Kuaishou monitor SDK's OAIDProxy: the app hands the device OAID to the SDK through it.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
