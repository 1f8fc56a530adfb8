/*
 * Stores payment orders in OrderDao and sends each one to its channel notify URL through
 * ApiRequests, deleting the row only when the server replies with code 0. saveOrder inserts the
 * order first, and when jsonData has no pay_balance it queries the balance and sends only if the
 * balance covers order_amount. Failed sends are retried every 30 seconds through a main-looper
 * Handler, carrying the same OrderBean so its failCount builds up. notifyCachedOrders replays a
 * user's stored rows against one balance query, and refreshTokens rewrites the login fields of
 * stored rows. sendOrderNotify and deleteOrder read the static appContext, which only saveOrder
 * and notifyCachedOrders set.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.db.OrderDao;
import cn.draritro.gamesdk.base.db.bean.OrderBean;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.YsdkUtils;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.draritro.gamesdk.fuse.http.ApiRequests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {

    /**
     * Created lazily and shared by every static method, so the context passed on the first call is
     * the one the DAO keeps.
     */
    private static OrderDao orderDao;
    /**
     * Application context taken from the last Activity passed in, so sendOrderNotify, the retry
     * handler and deleteOrder depend on an earlier saveOrder or notifyCachedOrders call.
     */
    private static Context appContext;

    /**
     * Any nonzero value makes sendOrderNotify return before sending, including queued retries, so
     * the order stays in the db and no further retry is scheduled.
     */
    public static int notifyPaused = 0;

    private static OrderDao getOrderDao(Context context) {
        if (orderDao == null) {
            orderDao = new OrderDao(context);
        }
        return orderDao;
    }


    /**
     * Only adds keys that are absent, so values already in jsonData win; it changes jsonData in
     * place and returns that same object, partly filled if a put throws.
     */
    private static JSONObject fillPayFields(OrderBean orderBean, int pay_balance, int pay_type,
            int pay_amount) {
        try {
            if (!orderBean.jsonData.has("pay_balance")) {
                orderBean.jsonData.put("pay_balance", pay_balance);
            }
            if (!orderBean.jsonData.has("pay_type")) {
                orderBean.jsonData.put("pay_type", pay_type);
            }
            if (!orderBean.jsonData.has("pay_amount")) {
                orderBean.jsonData.put("pay_amount", pay_amount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderBean.jsonData;
    }

    /**
     * The order is inserted before any network call, so it survives a failed balance query or
     * notify and can be replayed later.
     */
    public static void saveOrder(final Activity activity, String userId,
                                 String channelId, String channelNotifyUrl, JSONObject jsonData) {
        appContext = activity.getApplicationContext();
        Logger.d(LogMode.PAY, "OrderManager 保存订单信息");
        final OrderBean order = createOrder(appContext, userId, channelId, channelNotifyUrl, jsonData);

        // A missing pay_balance selects the balance-check path; when the key is present the order
        // is sent at once.
        boolean isMsdk = (order.jsonData.has("pay_balance") ? false : true);
        if (isMsdk) {
            queryUserBalance(appContext, order.jsonData, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    Logger.d(LogMode.PAY, "OrderManager queryYSDKUserBalance resultInfo: " + resultInfo.toString());

                    //对比用户余额和order_amount大小
                    int balance = 0;
                    int orderAmount = 0;
                    int rate = 0;
                    // A missing rate or order_amount, or a balance parse error, returns without
                    // sending, leaving the row in the db.
                    try {
                        rate = order.jsonData.getInt("rate");
                        balance = YsdkUtils.parseBalance(resultInfo.data, rate);
                        orderAmount = order.jsonData.getInt("order_amount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e(LogMode.PAY, "解析用户余额异常！");
                        return;
                    }

                    // When the balance is short or can't be read, nothing is sent and the order
                    // stays in the db for notifyCachedOrders.
                    if (balance >= orderAmount) {

                        //填补支付部分的字段
                        order.jsonData = fillPayFields(order,
                                YsdkUtils.amount2Balance(orderAmount, rate),
                                12, orderAmount);
                        // Persists the filled pay fields so a later replay from the db sends the
                        // same payload. For example, with balance 600 and order_amount 500 the
                        // order is sent; with balance 400 nothing happens.
                        getOrderDao(appContext).updateJsondata(order);

                        Logger.d(LogMode.PAY, "OrderManager 用户余额[" + balance
                                + "]大于等于订单金额[id:" + order.id + ", order_amount:"
                                + orderAmount + "]，发送通知此订单...");
                        sendOrderNotify(order);
                    }

                }
            });
        } else {
            sendOrderNotify(order);
        }
    }

    /**
     * 查询YSDK用户余额
     */
    public static void queryUserBalance(Context context, JSONObject jsonData,
            IRequestCallback callback) {
        // Returns without calling the callback, so the caller's follow-up never runs.
        if (jsonData == null) {
            Logger.e(LogMode.PAY, "OrderManager queryYSDKUserBalance json is null!");
            return;
        }

        Logger.d(LogMode.PAY, "OrderManager queryYSDKUserBalance 开始查询ysdk余额...");
        ApiRequests.queryYsdkBalance(context, jsonData, callback);
    }


    /**
     * 发送订单通知到渠道回调地址
     */
    private static void sendOrderNotify(final OrderBean orderBean) {

        // Skipping here also ends any retry chain, because a new retry is only queued from the
        // send callback.
        if (notifyPaused != 0) {
            Logger.e(LogMode.PAY, "OrderManager x != 0, 不发通知");
            return;
        }


        ApiRequests.sendOrderNotice(appContext, orderBean.channelId, orderBean.channelNotifyUrl,
                orderBean.jsonData, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo resultInfo) {
                        // A null result is not retried; the order simply remains stored.
                        if (resultInfo == null) {
                            Logger.e(LogMode.PAY, "OrderManager 请求支付回调失败");
                            return;
                        }
                        if (resultInfo.code != 0) {
                            Logger.d(LogMode.PAY,
                                    "OrderManager 发送订单失败，code=" + resultInfo.code
                                            + "[" + 30 + "秒]后重新发送...");
                            //发送失败 需要将订单重新发送到回调地址

                            Message message = new Message();
                            message.what = 119;
                            message.obj = orderBean;
                            retryHandler.sendMessageDelayed(message,
                                    30 * 1000);
                        } else {
                            // Only a code 0 reply removes the row; every other outcome leaves it
                            // for a later replay.
                            deleteOrder(orderBean);
                        }
                    }
                });
    }

    /**
     * Bound to the main looper, so delayed retries run on the UI thread whatever thread delivered
     * the failed response.
     */
    private static Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 119:
                    if (msg.obj == null) {
                        return;
                    }
                    OrderBean orderBean = (OrderBean) msg.obj;
                    Logger.d(LogMode.PAY,
                            "OrderManager orderBean.failCount=" + orderBean.failCount);
                    // Each retry increments failCount before resending, so a bean starting at 0 is
                    // resent at most ten times after its first send. The count lives only in
                    // memory and is not written to the db.
                    if (orderBean.failCount >= 10) {
                        Logger.d(LogMode.PAY, "OrderManager [id:" + orderBean.id
                                + "]重发数次>=10次，取消继续发补单信息。");
                    } else {
                        orderBean.failCount++;
                        Logger.d(LogMode.PAY, "OrderManager [id:" + orderBean.id
                                + "]掉单数据重新发送...");
                        sendOrderNotify(orderBean);
                    }
                    break;
            }
        }
    };

    /**
     * Returns the rows the DAO stores for this userId.
     */
    public static List<OrderBean> getCachedOrders(Context context, String userId) {
        return getOrderDao(context).getList(userId);
    }


    /**
     * 通知本地缓存的订单
     * @param userId user_id
     */
    public static void notifyCachedOrders(final Activity activity, final String userId) {
        // A null or empty userId does nothing.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        appContext = activity.getApplicationContext();

        final List<OrderBean> orderList = getCachedOrders(activity, userId);

        Logger.d(LogMode.PAY, "获取本地缓存订单信息，尝试进行通知");

        //查询用户余额
        if (orderList == null || orderList.isEmpty()) {
            Logger.d(LogMode.PAY,
                    "OrderManager 订单db查询用户[" + userId + "]结果：没有数据");
        } else {
            Logger.d(LogMode.PAY,
                    "OrderManager 订单db查询用户[" + userId + "]结果：有" + orderList.size() + "条");

            // One balance query, using only the first order's jsonData, serves every cached order
            // for this user.
            final OrderBean firstOrder = orderList.get(0);
            queryUserBalance(appContext, firstOrder.jsonData, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo resultInfo) {
                    int balance = 0;
                    int rate = 0;
                    // If parsing fails, balance stays 0 and rate keeps its last value, so the loop
                    // below sends only orders whose order_amount is 0 or less. The first order's
                    // rate is also used to convert every order's amount.
                    try {
                        rate = firstOrder.jsonData.getInt("rate");
                        balance = YsdkUtils.parseBalance(resultInfo.data, rate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e(LogMode.PAY, "解析用户余额异常！");
                    }
                    Logger.d(LogMode.PAY, "OrderManager 查询结果用户余额：" + balance + "分");

                    // Each order is checked against the full balance on its own; the balance is
                    // not reduced after an order is sent. Balance 600 with orders of 500 and 300
                    // sends both.
                    for (OrderBean orderBean : orderList) {
                        Logger.d(LogMode.PAY, "OrderManager 订单详细：" + orderBean.toString());
                        try {
                            // A missing order_amount skips only this order and the loop goes on.
                            int orderAmount = orderBean.jsonData.getInt("order_amount");
                            //判断余额 >= 订单金额
                            if (balance >= orderAmount) { //可以发送补单信息
                                Logger.d(LogMode.PAY, "OrderManager 用户余额[" + balance
                                        + "]大于等于订单金额[id:" + orderBean.id + ", order_amount:"
                                        + orderAmount + "]，发送通知此订单...");


                                //填补支付部分的字段
                                orderBean.jsonData = fillPayFields(orderBean,
                                        YsdkUtils.amount2Balance(orderAmount, rate),
                                        12, orderAmount);
                                getOrderDao(appContext).updateJsondata(orderBean);

                                sendOrderNotify(orderBean);
                            } else {
                                Logger.d(LogMode.PAY, "OrderManager 用户余额[" + balance
                                        + "]小于订单金额[id:" + orderBean.id + ", order_amount:" +
                                        orderAmount + "]");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }


    }


    private static OrderBean createOrder(Context context, String userId,
                                         String channelId, String channelNotifyUrl, JSONObject jsonData) {
        // Built with the current time and a 0 as its last argument before the insert.
        OrderBean orderBean = new OrderBean(userId, channelId, channelNotifyUrl, jsonData,
                System.currentTimeMillis(), 0);
        // The id returned by insert is what deleteOrder later uses to remove the row.
        orderBean.id = getOrderDao(context).insert(orderBean);

        Logger.d(LogMode.PAY, "OrderManager 保存新的订单到订单db：" + orderBean.toString());

        return orderBean;
    }


    public static void deleteOrder(OrderBean order) {
        Logger.d(LogMode.PAY, "OrderManager 从订单db删除订单id：" + order.id);
        // Uses appContext, not a passed context, so it relies on the static set by an earlier
        // call.
        int result = getOrderDao(appContext).delete(order.id);
        Logger.d(LogMode.PAY, "OrderManager 订单db删除订单结果：" + result);
    }

    /**
     * A null context returns early. A missing key in object throws JSONException and ends the
     * loop, so rows already updated keep their new values and later rows stay unchanged.
     */
    public static void refreshTokens(Context context, JSONObject object) {
        if (context == null) {
            return;
        }
        try {
            String userId = object.getString("user_id");
            List<OrderBean> list = getOrderDao(context).getList(userId);
            if (list != null && !list.isEmpty()) {
                for (OrderBean bean : list) {
                    // Unlike fillPayFields, these puts overwrite existing values, so each stored
                    // order takes on the latest tokens before it is replayed.
                    bean.jsonData.put("login_type", object.getString("login_type"));
                    bean.jsonData.put("openkey", object.getString("openkey"));
                    bean.jsonData.put("pay_token", object.getString("pay_token"));
                    bean.jsonData.put("pfkey", object.getString("pfkey"));
                    bean.jsonData.put("zoneid", object.getString("zoneid"));
                    bean.jsonData.put("pf", object.getString("pf"));
                    getOrderDao(context).updateJsondata(bean);
                }
                Logger.d(LogMode.PAY, "OrderManager 刷新token，更新订单db里的jsondata完成");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
