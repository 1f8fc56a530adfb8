/*
 * Receives DoMainsUtils ping results, one per host, on the worker thread.
 */
package cn.draritro.gamesdk.base.util.ping;

import java.util.List;

public interface IDoMainCallback {
    void onFinish(List<MyPing> domains);
}
