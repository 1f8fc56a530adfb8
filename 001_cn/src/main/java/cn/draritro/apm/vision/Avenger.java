package cn.draritro.apm.vision;

import android.app.Application;

/**
 * The vision monitor: started with the application once the user has agreed to the privacy
 * terms, and let go of it when the SDK is released.
 */
public class Avenger {
	private static Avenger instance;
	private Application application;

	public static synchronized Avenger getInstance() {
		if (instance == null) {
			instance = new Avenger();
		}
		return instance;
	}

	public void initSystem(Application application) {
		this.application = application;
	}

	public void onDestory() {
		application = null;
	}
}
