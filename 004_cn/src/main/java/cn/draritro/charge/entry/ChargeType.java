/*
 * Payment channel kinds that PayChannel.buildChannels maps server option ids onto.
 */
package cn.draritro.charge.entry;

public enum ChargeType {
	PAY_WX, PAY_ALIPAY, PAY_UNION, PAY_CREDIT_CARD, // 信用卡
	PAY_YIDONG, PAY_LIANTONG, PAY_DIANXIN
}
