/*
 * Bound service that owns the floating window and handles its menu clicks. The manager binds it,
 * hands over an activity through initFloatingWindowService, then calls attach. attach checks the
 * floating config from core init, creates the window on its first call and attaches it.
 * updateMenu, showRedDot, detach and destroy act only once a window exists. Menu clicks are routed
 * by the item's display name to a signed web page, the account center or the red packet page, and
 * only when the session user is online.
 */
package cn.draritro.gamesdk.k3.floating;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import cn.draritro.component.tools.category.K3StringCategoryKt;
import cn.draritro.component.tools.encryption.K3EncryptionHelper;
import cn.draritro.component.tools.log.K3LogIDUtils;
import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.component.tools.view.toast.K3ToastUtils;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.k3.KKKCoreManager;
import cn.draritro.gamesdk.k3.KKKCoreSession;
import cn.draritro.gamesdk.k3.entity.config.FloatingConfig;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;
import cn.draritro.gamesdk.k3.http.ApiRequests;
import cn.draritro.gamesdk.k3.ui.K3FloatingWindow;
import cn.draritro.gamesdk.k3.util.router.K3RouterManager;

public class K3FloatingWindowService extends Service {
    /**
     * Callers cast the binder to this class to reach the service directly, which only works within
     * the same process.
     */
    public class FloatingWindowServiceBinder extends Binder {
        K3FloatingWindowService getService() {
            return K3FloatingWindowService.this;
        }
    }

    /**
     * Created lazily by the first attach and then reused, so later config changes reach it through
     * updateMenu rather than the constructor.
     */
    private K3FloatingWindow mK3FloatingWindow = null;

    /**
     * Used to build the window, show toasts and start pages; it must be set through
     * initFloatingWindowService before attach.
     */
    Activity mActivity;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void initFloatingWindowService(Activity activity) {
        this.mActivity = activity;
    }

    public void updateMenu() {
        if (mK3FloatingWindow != null) {
            FloatingConfig floatingConfig = KKKCoreManager.getInstance().getInitKKK().floatingConfig;
            // When K3FloatingWindow.verify rejects the current config, the menu is left as it was
            // and an error is logged.
            if (!K3FloatingWindow.verify(floatingConfig)) {
                K3Logger.e(K3LogMode.USER_CENTER, "updateMenu 浮标配置参数错误!!!");
                return;
            }
            mK3FloatingWindow.updateMenu(floatingConfig);
        }
    }

    public void showRedDot() {
        if (mK3FloatingWindow != null) {
            mK3FloatingWindow.showRedDot();
        }
    }

    public void attach() {
        FloatingConfig floatingConfig = KKKCoreManager.getInstance().getInitKKK().floatingConfig;
        if (!K3FloatingWindow.verify(floatingConfig)) {
            K3Logger.e(K3LogMode.USER_CENTER, "attach 浮标配置参数错误!!!");
            return;
        }
        // A new listener is built on every attach, but only the one from the call that creates the
        // window is handed to it.
        K3FloatingWindow.OnMenuItemClickListener listener = new K3FloatingWindow.OnMenuItemClickListener() {
            @Override
            public void click(K3FloatingWindow.MenuItem bean) {
                // Every menu item is blocked with a toast when there is no session user or the
                // user is offline.
                if (KKKCoreSession.userInfo == null || !KKKCoreSession.userInfo.isOnline) {
                    K3ToastUtils.showCenter(mActivity, "用户信息已过期，请重新登录");
                    return;
                }
                String name = bean.getName();
                // Items are matched by their display name, so renaming a menu item in the config
                // changes which branch runs; unknown names do nothing.
                switch (name) {
                    case "精选":
                        K3LogIDUtils.resetActionId();
                        EventTrackManager.getInstance().invokeTrackEvent(mActivity, 4, 40002);
                        // The page opens only when both the item URL and the user guid are
                        // non-empty; appendSignature adds the guid, timestamp and token query
                        // parameters.
                        if (!TextUtils.isEmpty(bean.getUrl()) && !TextUtils.isEmpty(KKKCoreSession.userInfo.getGuid())) {
                            String timeStr = String.format("%010d", System.currentTimeMillis() / 1000);
                            String str = KKKCoreSession.userInfo.getGuid() + timeStr + "SIGN_SALT_PLACEHOLDER";
                            String md5Str = K3EncryptionHelper.encodeByMD5(str);
                            // 签名sign
                            String sign = K3StringCategoryKt.sortByASCII(md5Str);
                            K3WebWithOutX5Activity.start(mActivity, ApiRequests.appendSignature(bean.getUrl()));
                        }
                        break;
                    case "账号":
                        K3LogIDUtils.resetActionId();
                        EventTrackManager.getInstance().invokeTrackEvent(mActivity, 4, 40003);
                        K3RouterManager.getInstance().start(mActivity, Uri.parse("k3gamesdk://K3CenterActivity"));
                        break;
                    case "红包":
                        // Unlike the other two items, this one resets no action id and sends no
                        // tracking event.
                        K3RouterManager.getInstance().start(mActivity, Uri.parse("k3gamesdk://K3RedPacketActivity"));
                        break;
                    default:
                        break;
                }
            }
        };
        if (mK3FloatingWindow == null) {
            mK3FloatingWindow = new K3FloatingWindow(mActivity, floatingConfig, listener);
        }

        mK3FloatingWindow.attach();
    }

    public void detach() {
        if (mK3FloatingWindow != null) {
            mK3FloatingWindow.detach();
        }
    }

    public void destroy() {
        if (mK3FloatingWindow != null) {
            mK3FloatingWindow.destroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder, but all of them point at this same service instance.
        return new FloatingWindowServiceBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default start behaviour; the manager's startService call arrives here.
        return super.onStartCommand(intent, flags, startId);
    }
}
