/*
 * Mutable bean for the role values the game reports, all held as Strings, each with a plain getter
 * and setter and no checks. CommonSdkExtendData fills it and turns its int party role and
 * profession ids into strings first. Fields it has no setter for (uid, partyLevel, fortLevel,
 * petLevel, gloryLevel, todayCharge, totalCharge, stage) stay null unless set directly. The static
 * getRoleActionID needs no instance, and toString prints every field in declaration order.
 */
package cn.draritro.gamesdk.base.entity;

import cn.draritro.gamesdk.base.track.ActionIDUtils;

/**
 * Role data the game reports (create, enter, level up).
 */
public class KKKGameRoleData {
    /**
     * Every value is a String, so numbers keep exactly the text the game passed, e.g. "30" or "".
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String userMoney;
    /**
     * CommonSdkExtendData fills this through setServceId, and serverName through setServceName.
     */
    private String serverId;
    private String serverName;
    /**
     * CommonSdkExtendData has no setter for it, so it is null until setUid is called.
     */
    private String uid;
    private String roleCTime;
    private String power;
    private String gender;
    private String profession;
    /**
     * When filled by CommonSdkExtendData it comes from an int, so profession id 3 arrives as "3"
     * and is never null on that path.
     */
    private String professionId;
    private String partyId;
    private String partyName;
    /**
     * Filled from an int by CommonSdkExtendData in the same way, e.g. 5 becomes "5".
     */
    private String partyRoleId;
    private String partyRoleName;
    /**
     * partyLevel, fortLevel, petLevel and gloryLevel are set only through their own setters here.
     */
    private String partyLevel;
    private String fortLevel;
    private String petLevel;
    private String gloryLevel;
    /**
     * todayCharge and totalCharge are text, so this class does no arithmetic on them; they stay
     * null unless set directly.
     */
    private String todayCharge;
    private String totalCharge;
    /**
     * Free text with no fixed set of values checked here.
     */
    private String stage;

    /**
     * Action id that the role reports carry in their common params.
     */
    public static String getRoleActionID() {
        // Needs no instance and reads no field; the id comes from ActionIDUtils alone, not from
        // any role value.
        return ActionIDUtils.getActionID();
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        // uid is filled only through this setter; CommonSdkExtendData does not call it.
        this.uid = uid;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(String partyRoleId) {
        // Takes any String here, though CommonSdkExtendData only passes String.valueOf of an int.
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getPartyLevel() {
        return partyLevel;
    }

    public void setPartyLevel(String partyLevel) {
        this.partyLevel = partyLevel;
    }

    public String getFortLevel() {
        return fortLevel;
    }

    public void setFortLevel(String fortLevel) {
        this.fortLevel = fortLevel;
    }

    public String getPetLevel() {
        return petLevel;
    }

    public void setPetLevel(String petLevel) {
        this.petLevel = petLevel;
    }

    public String getGloryLevel() {
        return gloryLevel;
    }

    public void setGloryLevel(String gloryLevel) {
        this.gloryLevel = gloryLevel;
    }

    public String getTodayCharge() {
        return todayCharge;
    }

    public void setTodayCharge(String todayCharge) {
        this.todayCharge = todayCharge;
    }

    public String getTotalCharge() {
        return totalCharge;
    }

    public void setTotalCharge(String totalCharge) {
        this.totalCharge = totalCharge;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    @Override
    public String toString() {
        // Values print without quotes, so null and the text "null" look the same.
        // CommonSdkExtendData.toString returns exactly this text.
        return "KKKGameRoleData{" + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "vipLevel=" + vipLevel + ", " + "userMoney=" + userMoney + ", " + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "uid=" + uid + ", " + "roleCTime=" + roleCTime + ", " + "power=" + power + ", " + "gender=" + gender + ", " + "profession=" + profession + ", " + "professionId=" + professionId + ", " + "partyId=" + partyId + ", " + "partyName=" + partyName + ", " + "partyRoleId=" + partyRoleId + ", " + "partyRoleName=" + partyRoleName + ", " + "partyLevel=" + partyLevel + ", " + "fortLevel=" + fortLevel + ", " + "petLevel=" + petLevel + ", " + "gloryLevel=" + gloryLevel + ", " + "todayCharge=" + todayCharge + ", " + "totalCharge=" + totalCharge + ", " + "stage=" + stage + "}";
    }
}
