/*
 * Wraps one KKKGameRoleData, made with the wrapper, and forwards the game's role values to it.
 * getData returns that same instance, so values set later still show in it. Two int inputs are
 * turned into strings on the way, because the role data holds only Strings.
 */
package cn.draritro.commonsdk.entry;

import cn.draritro.gamesdk.base.entity.KKKGameRoleData;

/**
 * The game's role data, kept in the SDK's KKKGameRoleData.
 */
public class CommonSdkExtendData {
	private final KKKGameRoleData data = new KKKGameRoleData();

	public KKKGameRoleData getData() {
		return data;
	}

	public void setRoleId(String roleId) {
		data.setRoleId(roleId);
	}

	public void setRoleName(String roleName) {
		data.setRoleName(roleName);
	}

	public void setRoleLevel(String roleLevel) {
		data.setRoleLevel(roleLevel);
	}

	public void setRoleCTime(String roleCTime) {
		data.setRoleCTime(roleCTime);
	}

	/**
	 * Writes the role data's server id; the method keeps the spelling servce as it stands.
	 */
	public void setServceId(String servceId) {
		data.setServerId(servceId);
	}

	/**
	 * Writes the role data's server name.
	 */
	public void setServceName(String servceName) {
		data.setServerName(servceName);
	}

	public void setVipLevel(String vipLevel) {
		data.setVipLevel(vipLevel);
	}

	public void setUserMoney(String userMoney) {
		data.setUserMoney(userMoney);
	}

	public void setPower(String power) {
		data.setPower(power);
	}

	public void setPartyid(String partyid) {
		data.setPartyId(partyid);
	}

	public void setPartyname(String partyname) {
		data.setPartyName(partyname);
	}

	/**
	 * String.valueOf turns the int into text, so 12 is stored as "12"; through this path the value
	 * is never null.
	 */
	public void setPartyroleid(int partyroleid) {
		data.setPartyRoleId(String.valueOf(partyroleid));
	}

	public void setPartyrolename(String partyrolename) {
		data.setPartyRoleName(partyrolename);
	}

	/**
	 * Converted like the party role id, so profession id 3 arrives as "3".
	 */
	public void setProfessionid(int professionid) {
		data.setProfessionId(String.valueOf(professionid));
	}

	public void setProfession(String profession) {
		data.setProfession(profession);
	}

	public void setGender(String gender) {
		data.setGender(gender);
	}

	@Override
	public String toString() {
		// Delegates to the role data, so the text starts with KKKGameRoleData{ rather than this
		// class's name.
		return data.toString();
	}
}
