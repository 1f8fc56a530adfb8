/*
 * Runs one repeating status check per cached order on a single shared background thread. On each
 * run the task raises the query count and stores it in the order database, then asks the server
 * for the order status. A paid result cancels the task, deletes the cache row and notifies the
 * callback. Reaching the query limit deletes the row without a callback. pausePolling shuts down
 * and drops the shared executor, and the next executePolling creates a new one.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;

import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.fuse.http.ApiRequests;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 轮询缓存订单的支付状态：每30秒查询一次，最多10次；支付成功(status 1)后删除缓存并回调
 */
public class PollingUtils {
    private static final long INTERVAL_SECONDS = 30;
    private static final int MAX_QUERY_COUNT = 10;

    private static PollingUtils instance;
    private ScheduledExecutorService executor;

    /**
     * Lazily created singleton, guarded by the class lock.
     */
    public static synchronized PollingUtils getInstance() {
        if (instance == null) {
            instance = new PollingUtils();
        }
        return instance;
    }

    public synchronized void executePolling(final Context context, final CacheOrderInfo info,
                                            final CacheOrderInfo.CacheOrderCallback callback) {
        // This recreates the executor after pausePolling has set it to null.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // One-element arrays let the anonymous Runnable reach the future, which is assigned only
        // after scheduling, and keep a changeable counter, because captured locals must be final.
        final ScheduledFuture<?>[] task = new ScheduledFuture<?>[1];
        // Starting from the stored count resumes earlier progress. An order restored with 7
        // queries gets 3 more before the limit.
        final int[] count = {info.getQueryCount()};
        task[0] = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The check runs before the increment. Starting from 0, runs 1 to 10 each send a
                // query, and run 11 deletes the row and stops.
                if (count[0] >= MAX_QUERY_COUNT) {
                    MediaLog.d("订单 " + info.getOrderId() + " 查询次数已满，停止轮询");
                    MediaOrderDbUtils.deleteData(context, info.getOrderId());
                    // task[0] was assigned right after scheduling, 30 seconds before the first
                    // run. cancel(false) does not interrupt the current run.
                    task[0].cancel(false);
                    return;
                }
                count[0]++;
                // The new count and time are stored before the request, so a restart after
                // pausePolling resumes with this count.
                MediaOrderDbUtils.updateData(context, new CacheOrderInfo(info.getOrderId(), info.getPrice(),
                        info.getOrderCacheTime(), (int) (System.currentTimeMillis() / 1000), count[0]));
                ApiRequests.queryOrderStatus(context, info.getOrderId(), new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo result) {
                        try {
                            // Success needs code 0 and a data object whose status is 1. Any other
                            // status leaves polling running, and a parse error lands in the catch
                            // with polling still scheduled.
                            if (result != null && result.code == 0
                                    && new JSONObject(result.data).optInt("status") == 1) {
                                // The task is cancelled before the row is deleted and the callback
                                // runs, so no later query is scheduled for a paid order.
                                task[0].cancel(false);
                                MediaOrderDbUtils.deleteData(context, info.getOrderId());
                                callback.onOrderFinish(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, INTERVAL_SECONDS, INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * 停止全部轮询，缓存的订单下次启动时继续
     */
    public synchronized void pausePolling() {
        if (executor != null) {
            // shutdownNow stops the tasks of every order at once, while their database rows keep
            // their last stored counts.
            executor.shutdownNow();
            executor = null;
        }
    }
}
