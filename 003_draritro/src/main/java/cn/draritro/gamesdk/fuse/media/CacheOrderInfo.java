/*
 * Immutable record of one order that is waiting for payment confirmation: id, price, cache time,
 * last query time and the number of status queries so far. PollingUtils builds a new instance for
 * each stored update and hands the original to CacheOrderCallback once the order is paid.
 */
package cn.draritro.gamesdk.fuse.media;

/**
 * 等待支付结果的订单，缓存在fuse_cache_order_info.db
 */
public class CacheOrderInfo {
    private String orderId;
    private String price;
    private String orderCacheTime;
    /**
     * Seconds since the epoch as an int, because PollingUtils stores currentTimeMillis divided by
     * 1000.
     */
    private int lastQueryTime;
    private int queryCount;

    public CacheOrderInfo(String orderId, String price, String orderCacheTime, int lastQueryTime, int queryCount) {
        this.orderId = orderId;
        this.price = price;
        this.orderCacheTime = orderCacheTime;
        this.lastQueryTime = lastQueryTime;
        this.queryCount = queryCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderCacheTime() {
        return orderCacheTime;
    }

    public int getLastQueryTime() {
        return lastQueryTime;
    }

    public int getQueryCount() {
        return queryCount;
    }

    /**
     * Called by PollingUtils only after the server reports the order as paid and its cache row has
     * been deleted.
     */
    public interface CacheOrderCallback {
        void onOrderFinish(CacheOrderInfo info);
    }
}
