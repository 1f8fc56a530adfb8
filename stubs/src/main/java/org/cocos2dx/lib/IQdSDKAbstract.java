package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the cocos game's platform plug-in interface: the game calls its platform plug-in
 * through these methods.
 */
public interface IQdSDKAbstract {
	void _Qdinit(Activity aContext);

	void _Qdexit();

	boolean _QdqueryExit(IQdSDKQueryExitCallback qecb);

	String _QdInvoke(String what, String jsonInvokeArgs);

	void _QdinitSDK();

	int _QdgetSDKInitState();

	String _QdgetPlatformId();

	String _QdgetPlatformSetting(String key);

	void _QdsetPlatformSetting(String key, String value);

	String _QdgetError(String arg);

	void _QdsetUserInfo(String jsonArgs);

	void _QdopenLogin(String jsonArgs);

	void _Qdlogin(String jsonArgs);

	int _QdgetLoginState(String strReserved);

	void _Qdlogout(String jsonArgs);

	void _QdopenPay(String jsonArgs);

	void _QdopenUserPanel();

	void _QdonPause();

	void _QdonResume();

	void _QdSendStatistic(String value);

	void _QdSendExtendInfo(String key, String value);

	void _QdonActivityResult(int requestCode, int resultCode, Intent data);

	void _QdplayAnimation();
}
