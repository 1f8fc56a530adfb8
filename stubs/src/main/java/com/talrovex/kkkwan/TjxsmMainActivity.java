package com.talrovex.kkkwan;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Stand-in for the cocos game's main activity: the game itself is not here, so its activity is
 * the plain cocos activity the plug-in is created with.
 */
public class TjxsmMainActivity extends Cocos2dxActivity {
}
