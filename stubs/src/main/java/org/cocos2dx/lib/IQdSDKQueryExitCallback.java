package org.cocos2dx.lib;

/**
 * Stand-in for the cocos game's exit callback: the game implements it to quit after the platform's
 * exit view.
 */
public interface IQdSDKQueryExitCallback {
	void onExit();
}
