package cn.draritro.capture;

import android.app.Activity;
import android.app.Application;

/**
 * The compliance capture SDK: its proxy is set up with the application and its uploader with the
 * game's activity. FuseSdk only calls it when this class is packed (it probes for it by name).
 */
public class KKKCaptureSdk {
	private static KKKCaptureSdk instance;
	private Application application;
	private Activity uploaderActivity;

	public static synchronized KKKCaptureSdk getInstance() {
		if (instance == null) {
			instance = new KKKCaptureSdk();
		}
		return instance;
	}

	public void initProxy(Application application) {
		this.application = application;
	}

	public void initUploader(Activity activity) {
		if (application == null) {
			application = activity.getApplication();
		}
		uploaderActivity = activity;
	}
}
