/*
 * Parses the fuse order response into an Order and a Tip. Each is created only when its object is
 * present, and missing strings or ints inside become "" or 0.
 */
package cn.draritro.gamesdk.fuse.bean.order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合下单接口返回的数据
 */
public class OrderResult {
    public Order order;
    public Tip tip;

    public static class Order {
        public String orderId;
        public String orderSign;
        public String notifyUrl;
        public String productId;
    }

    /**
     * 支付前的提示
     */
    public static class Tip {
        /** 1 显示提示框 */
        public int showFlag;
        public String content;
    }

    /**
     * @return 解析失败时返回null
     */
    public static OrderResult parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            OrderResult result = new OrderResult();
            // A response without order still parses with order left null, so callers must check it
            // before use.
            JSONObject order = json.optJSONObject("order");
            if (order != null) {
                result.order = new Order();
                result.order.orderId = order.optString("order_id");
                result.order.orderSign = order.optString("order_sign");
                result.order.notifyUrl = order.optString("notify_url");
                result.order.productId = order.optString("product_id");
            }
            JSONObject tip = json.optJSONObject("tip");
            if (tip != null) {
                result.tip = new Tip();
                // A missing show_flag reads as 0, which is not the showing value 1.
                result.tip.showFlag = tip.optInt("show_flag");
                result.tip.content = tip.optString("content");
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            // Only text that is not a JSON object lands here.
            return null;
        }
    }
}
