package cn.draritro.sdk.entry;

import java.io.Serializable;

/**
 * This class is intent to describe of charge information.
 */
public class Charge implements Serializable {

	/**
	 * declare necessary charge information.
	 */
	public String fromId;
	public String gameId;
	public String uid;
	public String userName = "";
	public String roleId;
	public String serverId;
	public String role;
	public int account = 0;
	public int fee = 0;
	public String server;
	public String chargeChanle;
	public String chargeQun;
	public String callBackInfo;
	public String callBackURL;
	public String attach1;
	public String attach2;
	public boolean isLand;

	public String timestamp;
	public String sign;

	public String tips;

	public boolean hasMoney;

	public boolean isOnlyCharge;

	public int charge_Ctype;
	/**
	 * data for card payment: type, serial number and password of the card.
	 */
	public String card_type;
	public String card_sn;
	public String card_pwd;
	public int card_money;

	private static final long serialVersionUID = 5L;
	private static Charge instance;

	private Charge() {
	}

	public static Charge getInstance() {
		if (instance == null) {
			instance = new Charge();
		}
		return instance;
	}
}
