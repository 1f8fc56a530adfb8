/*
 * Holds the details of one charge order as public mutable fields on a single shared object.
 * Callers get that object through getInstance and read or write its fields directly, so every
 * caller sees the same values.
 */
package cn.draritro.charge.entry;

import java.io.Serializable;

public class Charge implements Serializable {
	private static final long serialVersionUID = 5L;
	private static Charge instance;
	public String attach1;
	public String attach2;
	public String callBackInfo;
	public String callBackURL;
	public String card_pwd;
	public String card_sn;
	public String card_type;
	public String chargeChanle;
	public String chargeQun;
	public String fromId;
	public String gameId; // #游戏ID
	public int card_money;
	public boolean hasMoney ; //是否有钱
	public String role;
	public String roleId;
	public String server; // #服务器
	public String serverId; // #服务器ID
	public String sign;
	public String timestamp;
	public String uid;
	/**
	 * 用户名
	 */
	public String userName = "";

	/**
	 * 充值的渠道
	 */
	public int charge_Ctype;

	/**
	 * 该笔交易充值的金额
	 */
	public int account = 0;

	/**
	 * 该笔交易实际支付的金额
	 */
	public int fee = 0;
	public boolean isLand;
	public boolean isPackageInstalled;
	public String tips;
	public boolean isOnlyCharge;

	private Charge() {

	}

	/**
	 * Creates the object on the first call and returns that same object on every later call. The
	 * constructor is private, so this is the only way to get one.
	 */
	public static Charge getInstance() {

		if (instance == null) {
			instance = new Charge();
		}
		return instance;
	}

}
