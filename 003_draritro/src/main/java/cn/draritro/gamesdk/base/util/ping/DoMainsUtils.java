/*
 * Keeps host lists for each domain kind and probes them by opening TCP connections. setDomain
 * fills the shared map under the class lock. startPing copies that map and connects to each host
 * on a new thread with a three-second timeout. It then hands one MyPing per host to the callback
 * set earlier through setCallback.
 */
package cn.draritro.gamesdk.base.util.ping;

import android.net.Uri;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the hosts of each kind and checks in the background which of them can be reached.
 */
public class DoMainsUtils {
    private static final int TIMEOUT_MS = 3000;
    /**
     * LinkedHashMap keeps kinds in the order they were first set, so the result list follows that
     * order.
     */
    private static final Map<DoMainEnum, List<String>> domains = new LinkedHashMap<>();
    private static IDoMainCallback callback;

    public static synchronized void setDomain(DoMainEnum type, List<String> list) {
        // The caller's list is copied, so later changes to it do not affect what gets pinged.
        domains.put(type, new ArrayList<>(list));
    }

    public static void setCallback(IDoMainCallback domainCallback) {
        callback = domainCallback;
    }

    /**
     * A host without a scheme gets https; an explicit scheme stays.
     */
    public static String addHttps(String domain) {
        if (domain == null || domain.startsWith("http://") || domain.startsWith("https://")) {
            return domain;
        }
        return "https://" + domain;
    }

    /**
     * Pings every host on a background thread, then hands the results to the callback.
     */
    public static void startPing() {
        final Map<DoMainEnum, List<String>> toPing;
        synchronized (DoMainsUtils.class) {
            // The copy is taken under the lock, so the worker loop does not iterate the map while
            // setDomain writes to it.
            toPing = new LinkedHashMap<>(domains);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MyPing> result = new ArrayList<>();
                for (Map.Entry<DoMainEnum, List<String>> entry : toPing.entrySet()) {
                    for (String domain : entry.getValue()) {
                        result.add(new MyPing(domain, entry.getKey(), ping(domain)));
                    }
                }
                // The callback field is read when the pings finish, and it runs on the worker
                // thread.
                if (callback != null) {
                    callback.onFinish(result);
                }
            }
        }).start();
    }

    private static boolean ping(String domain) {
        Uri uri = Uri.parse(addHttps(domain));
        int port = uri.getPort() > 0 ? uri.getPort() : ("http".equals(uri.getScheme()) ? 80 : 443);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port), TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
