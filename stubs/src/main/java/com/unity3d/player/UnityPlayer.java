package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player: no Unity scene runs here, so a message sent to a game object is
 * logged under the tag "Unity" for a run to show.
 */
public class UnityPlayer {

	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.i("Unity", obj + "." + method + " " + msg);
	}
}
