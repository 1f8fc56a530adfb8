/*
 * Mutable bean for one charge: the values the game fills (amount, product, role, server, callback
 * data) sit beside order id, signatures, notify URL, state and message. Every field has a plain
 * getter and setter with no checks or conversions. All fields are primitives or Strings, so the
 * whole object can travel as a Serializable extra. toString prints every field in declaration
 * order.
 */
package cn.draritro.gamesdk.base.entity;

import java.io.Serializable;

/**
 * What the game passes to charge; the SDK adds the order fields.
 */
public class KKKGameChargeInfo implements Serializable {
    /**
     * Plain int; this class converts no units, and zero or negative values are kept as given.
     */
    private int amount;
    private String productName;
    /**
     * Two product ids sit side by side. CommonSdkChargeInfo has a setter for each, and nothing
     * here links them.
     */
    private String productId;
    private String productIdCp;
    /**
     * Kept as a separate int beside amount; this class never combines the two.
     */
    private int rate;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Levels and money are held as Strings, so the game's text passes through unchanged, e.g. "12"
     * stays "12".
     */
    private String vipLevel;
    private String lastMoney;
    private String sociaty;
    /**
     * sociatylevel, fortlevel and petlevel have no setter in CommonSdkChargeInfo, so they stay
     * null unless set here directly.
     */
    private String sociatylevel;
    private String fortlevel;
    private String petlevel;
    /**
     * CommonSdkChargeInfo sets callbackURL and callBackInfo. callBackInfoCP is set only through
     * its own setter here.
     */
    private String callbackURL;
    private String callBackInfo;
    private String callBackInfoCP;
    /**
     * cpRoleChannelId and cpSign are not set by CommonSdkChargeInfo; they stay null until their
     * setters are called.
     */
    private String cpRoleChannelId;
    private String cpSign;
    /**
     * uid, orderId, orderSign and channelNotifyUrl have no CommonSdkChargeInfo setter either and
     * start as null.
     */
    private String uid;
    private String orderId;
    private String orderSign;
    private String channelNotifyUrl;
    /**
     * Filled by CommonSdkChargeInfo.setDes; free text with no length limit here.
     */
    private String des;
    /**
     * A primitive that defaults to false until setState is called; it cannot be null.
     */
    private boolean state;
    private String msg;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        // Stores the value as given, with no rounding or sign check.
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductIdCp() {
        return productIdCp;
    }

    public void setProductIdCp(String productIdCp) {
        this.productIdCp = productIdCp;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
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

    public String getLastMoney() {
        return lastMoney;
    }

    public void setLastMoney(String lastMoney) {
        this.lastMoney = lastMoney;
    }

    public String getSociaty() {
        return sociaty;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public String getSociatylevel() {
        return sociatylevel;
    }

    public void setSociatylevel(String sociatylevel) {
        this.sociatylevel = sociatylevel;
    }

    public String getFortlevel() {
        return fortlevel;
    }

    public void setFortlevel(String fortlevel) {
        this.fortlevel = fortlevel;
    }

    public String getPetlevel() {
        return petlevel;
    }

    public void setPetlevel(String petlevel) {
        this.petlevel = petlevel;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public String getCallBackInfoCP() {
        return callBackInfoCP;
    }

    public void setCallBackInfoCP(String callBackInfoCP) {
        this.callBackInfoCP = callBackInfoCP;
    }

    public String getCpRoleChannelId() {
        return cpRoleChannelId;
    }

    public void setCpRoleChannelId(String cpRoleChannelId) {
        this.cpRoleChannelId = cpRoleChannelId;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public String getChannelNotifyUrl() {
        return channelNotifyUrl;
    }

    public void setChannelNotifyUrl(String channelNotifyUrl) {
        this.channelNotifyUrl = channelNotifyUrl;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * The boolean getter uses the is prefix, so bean tools see a property named state.
     */
    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Values print without quotes, so a null field and the text "null" look the same. The
        // order follows the field declarations.
        return "KKKGameChargeInfo{" + "amount=" + amount + ", " + "productName=" + productName + ", " + "productId=" + productId + ", " + "productIdCp=" + productIdCp + ", " + "rate=" + rate + ", " + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "vipLevel=" + vipLevel + ", " + "lastMoney=" + lastMoney + ", " + "sociaty=" + sociaty + ", " + "sociatylevel=" + sociatylevel + ", " + "fortlevel=" + fortlevel + ", " + "petlevel=" + petlevel + ", " + "callbackURL=" + callbackURL + ", " + "callBackInfo=" + callBackInfo + ", " + "callBackInfoCP=" + callBackInfoCP + ", " + "cpRoleChannelId=" + cpRoleChannelId + ", " + "cpSign=" + cpSign + ", " + "uid=" + uid + ", " + "orderId=" + orderId + ", " + "orderSign=" + orderSign + ", " + "channelNotifyUrl=" + channelNotifyUrl + ", " + "des=" + des + ", " + "state=" + state + ", " + "msg=" + msg + "}";
    }
}
