/*
 * Tests of K3ChannelService and the WeChat entry activity, built on the inherited game and server
 * fields. A dynamic proxy of ImplCallback logs each call into a list, so a test can check the
 * order of callbacks. The first test runs init, the sysInitInfo extension and charge, then closes
 * the H5 pay page and expects a pay-finish callback. The second test checks that the entry
 * activity hands a WeChat response to the session's registered handler and then closes.
 */
package cn.draritro.gamesdk.channel.impl.k3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.channel.impl.k3.wxapi.KKKWXEntryActivity;
import cn.draritro.gamesdk.k3.K3TestSupport;
import cn.draritro.gamesdk.k3.KKKCoreSession;
import cn.draritro.gamesdk.k3.entity.UserEntity;
import cn.draritro.gamesdk.k3.http.K3WebWithOutX5Activity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class K3ChannelServiceTest extends K3TestSupport {
    private final List<String> calls = new ArrayList<String>();

    /**
     * Each call is logged by method name, plus the first argument when it is an Integer, so
     * initOnFinish(0, …) becomes "initOnFinish 0". Every method returns null.
     */
    private ImplCallback recorder() {
        return (ImplCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ImplCallback.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName() + (args != null && args[0] instanceof Integer ? " " + args[0] : ""));
                        return null;
                    }
                });
    }

    @Test
    public void initFinishesAndChargeOpensTheH5PayPageWhoseCloseEndsThePay() throws Exception {
        K3ChannelService service = new K3ChannelService();
        service.init(game, new KKKGameInitInfo(), recorder());
        // init reports its finish before it returns, since the list is read straight afterwards.
        assertEquals("initOnFinish 0", calls.get(0));

        // The sysInitInfo extension passes the WeChat appid, which the wrapper singleton keeps.
        service.extendFunctionExecute(game, "sysInitInfo", "{\"app_cfg\":{\"wechat\":{\"appid\":\"wx1\"}}}");
        assertEquals("wx1", K3SdkWrapper.getInstance().appId);
        // charge needs a signed-in user, so one is set directly on the session.
        KKKCoreSession.userInfo = UserEntity.parse("{\"user_id\":\"7\",\"old_id\":\"7\",\"access_token\":\"t\"}");
        KKKGameChargeInfo charge = new KKKGameChargeInfo();
        charge.setOrderId("o1");
        charge.setAmount(600);
        service.charge(game, charge);
        // charge starts the pay page with a url extra pointing at the server's wap pay path, with
        // a=a plus p and ts parameters.
        Intent page = shadowOf(game).getNextStartedActivity();
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith(server + "/v5/kpay/wap?a=a&") && url.contains("p=") && url.contains("ts="));

        ActivityController<K3WebWithOutX5Activity> pay = Robolectric.buildActivity(K3WebWithOutX5Activity.class, page).setup();
        // Pausing, stopping and destroying the page without paying leaves onPayFinish with 1 as
        // the last recorded call.
        pay.pause().stop().destroy();
        assertEquals("onPayFinish 1", calls.get(calls.size() - 1));
    }

    @Test
    public void weChatEntryHandsTheAuthCodeToTheLoginScreen() {
        final List<String> received = new ArrayList<String>();
        KKKCoreSession.setWxApi(new IWXApi() {
            @Override
            public void onWxResp(int type, String code, String state) {
                received.add(type + ":" + code);
            }
        });
        // These extras play WeChat's response: the entry passes type and code to the session
        // handler as "1:wxcode" and then finishes itself.
        Intent intent = new Intent().putExtra("wx_resp_type", 1).putExtra("wx_resp_err_code", 0)
                .putExtra("wx_resp_code", "wxcode");
        KKKWXEntryActivity entry = Robolectric.buildActivity(KKKWXEntryActivity.class, intent).setup().get();
        assertEquals("1:wxcode", received.get(0));
        assertTrue(entry.isFinishing());
    }
}
