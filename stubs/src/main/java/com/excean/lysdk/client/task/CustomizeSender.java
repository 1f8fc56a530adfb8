// Stand-in for the Lebian micro-client SDK's CustomizeSender: messages to the cloud host. There is no cloud host
// here: the package-info request is answered at once with no cloud package (no packageId, deployId 0), so the
// game keeps its own ids; other messages reach nobody.
package com.excean.lysdk.client.task;

import android.content.Context;
import android.os.Bundle;

public class CustomizeSender {
    private static CustomizeSender instance;
    private CustomizeMessageListener listener;

    public interface CustomizeMessageListener {
        void onMessage(Bundle message);
    }

    public static synchronized CustomizeSender getInstance(Context context) {
        if (instance == null) {
            instance = new CustomizeSender();
        }
        return instance;
    }

    public void registerCustomizeMessageListener(CustomizeMessageListener listener) {
        this.listener = listener;
    }

    public void sendAsyncCustomizeMessage(String message) {
        if ("getPacakgeInfo".equals(message) && listener != null) {
            listener.onMessage(new Bundle());
        }
    }
}
