/*
 * Writes debug log lines under the tag commonsdk and forwards strings to a Handler that callers
 * install in the static field. printLog turns arrays into a bracketed element list and everything
 * else into its string form. The enabled flag gates only printLog, not postMessage.
 */
package cn.welmefen.common.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Array;

public class SdkLog {
    /**
     * Assigned by callers; while it is null, postMessage drops its data.
     */
    public static Handler handler = null;
    // Whether logging is enabled
    public static boolean enabled = true;
    public static void printLog(Object data){
        String logData = "";

        if (enabled) {
            if (data == null) {
                logData = "null";
            } else {
                Class cl = data.getClass();

                // For example, new int[]{1, 2} logs as "int[] [ 1, 2 ]". Array.get boxes
                // primitives, and elements that are themselves arrays print with their default
                // toString.
                if (cl.isArray()) {
                    StringBuilder builder = new StringBuilder(cl.getSimpleName());

                    builder.append(" [ ");
                    int length = Array.getLength(data);
                    for (int i = 0; i < length; i++) {
                        if (i != 0) {
                            builder.append(", ");
                        }
                        builder.append(Array.get(data, i));
                    }
                    builder.append(" ]");
                    logData = builder.toString();
                } else {
                    // String concatenation calls toString on data.
                    logData = data + "";
                }
            }

            // Output SDK data
            Log.d("commonsdk", logData);
        }
    }

    /**
     * 日志发送到Handler线程
     */
    public static void postMessage(String data){
        if(handler != null){
            // Receivers can recognise these messages by what == 111 and read the String from obj;
            // the handler's own thread handles them.
            Message msg = new Message();
            msg.what = 111;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }
}
