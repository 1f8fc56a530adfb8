package cn.draritro.sdk.entry;

/**
 * 支付宝订单信息
 */
public class OrderInfo {
}
