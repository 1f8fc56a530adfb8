/*
 * Keeps one shared controller that starts and binds the floating window service through the
 * application context, then forwards menu, red dot, attach, detach and destroy calls to it.
 * getInstance keeps a single instance and swaps in the activity passed on each call. init must run
 * first: the service reference is set only when the bind callback arrives, and until then every
 * forwarding method does nothing, except attach, which logs an error. destroy tears down the
 * window, unbinds and stops the service, and clears the reference so a later init binds again.
 */
package cn.draritro.gamesdk.k3.floating;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.KKKCoreSession;

/**
 * 浮标控制管理器,外部调用
 */
public class K3FloatingWindowManager {
    /**
     * Created on the first getInstance call and reused by every later caller.
     */
    private static K3FloatingWindowManager mInstance;
    /**
     * Set in onServiceConnected and cleared in destroy; while it is null, the forwarding methods
     * skip their work.
     */
    private K3FloatingWindowService mK3FloatingWindowService;
    /**
     * Replaced on every getInstance call; the service receives whichever activity is stored when
     * the connection completes.
     */
    private Activity mActivity;
    /**
     * True from init's bind until destroy, so unbindService and stopService run only after a bind
     * was requested.
     */
    private boolean isBindService;
    private Intent intentService;

    /**
     * The cast works only because the service returns its own in-process
     * FloatingWindowServiceBinder from onBind.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mK3FloatingWindowService = ((K3FloatingWindowService.FloatingWindowServiceBinder) binder)
                    .getService();
            mK3FloatingWindowService.initFloatingWindowService(mActivity);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };

    /**
     * Each call refreshes the stored activity, e.g. getInstance(A) then getInstance(B) leaves B
     * for later calls.
     */
    public static K3FloatingWindowManager getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new K3FloatingWindowManager(activity);
        } else {
            mInstance.mActivity = activity;
        }
        return mInstance;
    }

    private K3FloatingWindowManager(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 初始化浮标
     */
    public void init() {
        if (mK3FloatingWindowService == null) {
            // The application context is used so the service and binding are not tied to one
            // activity's lifetime.
            intentService = new Intent(mActivity.getApplicationContext(), K3FloatingWindowService.class);
            // Starting the service as well as binding keeps it running after unbind until
            // stopService is called in destroy.
            mActivity.getApplicationContext().startService(intentService);
            mActivity.getApplicationContext().bindService(intentService, connection, Context.BIND_AUTO_CREATE);
            isBindService = true;
        }
    }

    public void updateMenu() {
        if (mK3FloatingWindowService != null && KKKCoreManager.getInstance().getInitKKK().floatingConfig != null) {
            mK3FloatingWindowService.updateMenu();
        }
    }

    public void showRedDot() {
        if (mK3FloatingWindowService != null && KKKCoreManager.getInstance().getInitKKK().floatingConfig != null) {
            mK3FloatingWindowService.showRedDot();
        }
    }

    public void attach() {
        if (mK3FloatingWindowService != null) {
            if (!MetaDataUtil.getCopyRightFlag(mActivity) &&  KKKCoreManager.getInstance().getInitKKK().floatingConfig != null && !TextUtils.isEmpty(KKKCoreSession.token)) {
                mK3FloatingWindowService.attach();
            }
        } else {
            K3Logger.e(K3LogMode.USER_CENTER, "浮标发生异常... K3FloatingWindowService is null");
        }
    }

    public void detach() {
        if (mK3FloatingWindowService != null &&  KKKCoreManager.getInstance().getInitKKK().floatingConfig != null) {
            mK3FloatingWindowService.detach();
        }
    }

    public void destroy() {
        // The window is destroyed first, while the service reference is still valid, and only then
        // unbound and stopped.
        if (mK3FloatingWindowService != null) {
            mK3FloatingWindowService.destroy();
            if (isBindService) {
                if (mActivity != null && connection != null) {
                    mActivity.getApplicationContext().unbindService(connection);
                }
                if (mActivity != null && intentService != null) {
                    mActivity.getApplicationContext().stopService(intentService);
                }
                isBindService = false;
            }
            mK3FloatingWindowService = null;
        }
    }
}
