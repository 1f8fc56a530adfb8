package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's game activity: the Unity engine is not here, so the game's activity is a
 * plain Activity with no player view.
 */
public class UnityPlayerActivity extends Activity {
}
