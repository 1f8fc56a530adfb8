package cn.draritro.commonsdk;

import android.app.Application;
import android.content.Context;

import cn.draritro.gamesdk.KKKGameSdk;

/**
 * The app's Application: hands the SDK the application before any activity starts, as
 * KKKGameSdk needs for its services.
 */
public class CommonSdkApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		KKKGameSdk.getInstance().attachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		KKKGameSdk.getInstance().initApplication(this);
	}
}
