// Stand-in for the Bugly crash-report SDK's CrashReport: the crash-report service can't be reached here, so this
// keeps what it is given (app id, channel, version, user data) in memory and, once initialised, hands uncaught
// exceptions to the registered CrashHandleCallback before the previous handler runs.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Bugly uploads crash reports to its service, but this stub sends nothing and only keeps values in
 * static fields. Its handler calls the CrashHandleCallback with crash type 0 each time, ignores
 * the map it returns, then passes the error to the default handler that was set before init.
 */
public class CrashReport {
    public static String appId;
    public static boolean debug;
    public static String appChannel;
    public static String appVersion;
    public static String appPackage;
    public static String userId;
    public static final Map<String, String> userData = new HashMap<>();

    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                    String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static void initCrashReport(Context context, String id, boolean isDebug, final UserStrategy strategy) {
        appId = id;
        debug = isDebug;
        Log.d("CrashReport", "crash report set up for app " + id);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                if (strategy != null && strategy.callback != null) {
                    StringWriter stack = new StringWriter();
                    error.printStackTrace(new PrintWriter(stack));
                    strategy.callback.onCrashHandleStart(0, error.getClass().getName(),
                            String.valueOf(error.getMessage()), stack.toString());
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static void setAppVersion(Context context, String version) {
        appVersion = version;
    }

    public static void setAppPackage(Context context, String packageName) {
        appPackage = packageName;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
