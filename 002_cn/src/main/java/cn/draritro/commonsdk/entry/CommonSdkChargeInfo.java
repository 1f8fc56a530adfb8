/*
 * Wraps one KKKGameChargeInfo, created with the wrapper, and passes each setter straight through
 * to it. The game fills a charge through this class, and the SDK reads the filled object through
 * getInfo. Nothing is checked or copied on the way.
 */
package cn.draritro.commonsdk.entry;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;

/**
 * The game's charge, kept in the SDK's KKKGameChargeInfo.
 */
public class CommonSdkChargeInfo {
	/**
	 * Final and made once per wrapper, so every setter writes into the same object that getInfo
	 * hands out, even after it has been taken.
	 */
	private final KKKGameChargeInfo info = new KKKGameChargeInfo();

	public KKKGameChargeInfo getInfo() {
		return info;
	}

	/**
	 * Goes through as an int with no range check, so zero or a negative amount is stored as given.
	 */
	public void setAmount(int amount) {
		info.setAmount(amount);
	}

	public void setServerId(String serverId) {
		info.setServerId(serverId);
	}

	public void setServerName(String serverName) {
		info.setServerName(serverName);
	}

	public void setRoleId(String roleId) {
		info.setRoleId(roleId);
	}

	public void setRoleName(String roleName) {
		info.setRoleName(roleName);
	}

	public void setRoleLevel(String roleLevel) {
		info.setRoleLevel(roleLevel);
	}

	public void setRate(int rate) {
		info.setRate(rate);
	}

	public void setProductName(String productName) {
		info.setProductName(productName);
	}

	public void setProductId(String productId) {
		info.setProductId(productId);
	}

	public void setProductIdCp(String productIdCp) {
		info.setProductIdCp(productIdCp);
	}

	public void setDes(String des) {
		info.setDes(des);
	}

	public void setCallBackInfo(String callBackInfo) {
		info.setCallBackInfo(callBackInfo);
	}

	public void setCallbackURL(String callbackURL) {
		info.setCallbackURL(callbackURL);
	}

	public void setLastMoney(String lastMoney) {
		info.setLastMoney(lastMoney);
	}

	public void setSociaty(String sociaty) {
		info.setSociaty(sociaty);
	}

	public void setVipLevel(String vipLevel) {
		info.setVipLevel(vipLevel);
	}
}
