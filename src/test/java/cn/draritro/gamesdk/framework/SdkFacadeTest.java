/*
 * Robolectric tests of the SDK's entry points, checked only through the module registry,
 * crash-report fields, Host.ipModel and the latest toast. They check that once the facade instance
 * exists, the registry hands out the error, fuse and 3k channel implementations. They check that
 * an error-handler config in JSON fills the crash report's app id, channel and package user data.
 * They also check that a fuse service not yet attached reports no bound phone, and that
 * attachBaseContext picks the host environment from the stored choice unless OWN_HOST meta-data is
 * set.
 */
package cn.draritro.gamesdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.draritro.gamesdk.KKKGameSdk;
import cn.draritro.gamesdk.base.util.Host;
import cn.draritro.gamesdk.error.ErrorServiceImpl;
import cn.draritro.gamesdk.channel.impl.k3.K3ChannelService;
import cn.draritro.gamesdk.framework.module.IChannelService;
import cn.draritro.gamesdk.framework.module.IErrorHandlerService;
import cn.draritro.gamesdk.framework.module.IFuseService;
import cn.draritro.gamesdk.framework.module.ModuleServiceFactory;
import cn.draritro.gamesdk.fuse.FuseServiceImpl;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {
    /**
     * The one application every call below passes in; the environment saved through it by
     * Host.setHost is what attachBaseContext later reads back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registryCreatesTheServicesTheFacadeReaches() throws Exception {
        // Called only for its side effect: the assertions below expect the registry to be filled
        // once the facade instance exists.
        SdkFacade.Companion.getInstance();
        ModuleServiceFactory factory = ModuleServiceFactory.Companion.getInstance();
        assertTrue(factory.get(IErrorHandlerService.class) instanceof ErrorServiceImpl);
        assertTrue(factory.get(IFuseService.class) instanceof FuseServiceImpl);
        assertTrue(factory.get(IChannelService.class) instanceof K3ChannelService);

        KKKGameSdk.getInstance().initErrorHandler(app);
        // The keys mirror the config the fuse init hands over; the checks below expect channelName
        // and packageId to reach the crash report, while the app id is "m3k", a value given
        // nowhere in this JSON.
        KKKGameSdk.getInstance().configErrorHandler(app, new JSONObject().put("channelName", "3k")
                .put("fuseVersion", "10.3.8").put("platformVersion", "1").put("gameId", "1001")
                .put("packageId", "2001").put("deviceLabel", "d").put("userLabel", "u").toString());
        assertEquals("m3k", CrashReport.appId);
        assertEquals("3k", CrashReport.appChannel);
        assertEquals("2001", CrashReport.userData.get("PackageId"));
    }

    @Test
    public void bindPhoneStateBeforeAttachIsFalse() {
        assertFalse(new FuseServiceImpl().checkBindPhoneState());
    }

    /**
     * The environment kept from an earlier start is used, a positive OWN_HOST in the app's
     * meta-data overrides it, and any environment but online and spare is told in a toast.
     */
    @Test
    public void hostChoiceTakesTheStoredEnvironmentThenOwnHost() throws Exception {
        Host.setHost(app, 4);
        KKKGameSdk.getInstance().attachBaseContext(app, app);
        assertEquals(4, Host.ipModel);
        // The toast is posted through the main looper, so it has to be drained before the latest
        // toast can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("融合当前使用环境非正式环境:4", ShadowToast.getTextOfLatestToast());

        // Writes OWN_HOST 3 into the package's own meta-data; the second attach must then prefer
        // it over the stored 4.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putInt("OWN_HOST", 3);
        KKKGameSdk.getInstance().attachBaseContext(app, app);
        assertEquals(3, Host.ipModel);
    }
}
