package cn.draritro.commonsdk.api;

/**
 * The game's callback for the CommonSdkManger calls: each result comes as (result, code).
 */
public abstract class CommonSdkCallBack {

	public abstract void initOnFinish(String result, int code);

	public abstract void loginOnFinish(String result, int code);

	public abstract void logoutOnFinish(String result, int code);

	public abstract void getAdultOnFinish(String result, int code);

	public abstract void exitViewOnFinish(String result, int code);

	public abstract void chargeOnFinish(String result, int code);

	public abstract void ReloginOnFinish(String result, int code);

	/**
	 * The user's age after a real-name verification; a game that does not need it leaves it out.
	 */
	public void realNameOnFinish(int age) {
	}
}
