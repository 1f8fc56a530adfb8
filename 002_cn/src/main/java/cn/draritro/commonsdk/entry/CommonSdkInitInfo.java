/*
 * Wraps a KKKGameInitInfo made with the wrapper and forwards the game's init settings to it.
 * getInfo returns that same instance, so settings made after it is taken still show in it.
 */
package cn.draritro.commonsdk.entry;

import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;

/**
 * The game's init settings, kept in the SDK's KKKGameInitInfo.
 */
public class CommonSdkInitInfo {
	private final KKKGameInitInfo info = new KKKGameInitInfo();

	public KKKGameInitInfo getInfo() {
		return info;
	}

	public void setLandScape(boolean landScape) {
		info.setLandScape(landScape);
	}

	public void setLocation(int location) {
		info.setLocation(location);
	}

	public void setRate(int rate) {
		info.setRate(rate);
	}

	public void setProductName(String productName) {
		info.setProductName(productName);
	}

	public void setDebug(boolean debug) {
		info.setDebug(debug);
	}
}
