package cn.draritro.gamesdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    private final Application app = RuntimeEnvironment.getApplication();

    private void setOwnHost(int ownHost) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        ApplicationInfo appInfo = info.applicationInfo;
        if (appInfo.metaData == null) {
            appInfo.metaData = new Bundle();
        }
        appInfo.metaData.putInt("OWN_HOST", ownHost);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void registryCreatesTheServicesTheFacadeReaches() throws Exception {
        KKKGameSdk.getInstance().attachBaseContext(app, app);

        ModuleServiceFactory factory = ModuleServiceFactory.Companion.getInstance();
        assertTrue(factory.get(IErrorHandlerService.class) instanceof ErrorServiceImpl);
        assertTrue(factory.get(IFuseService.class) instanceof FuseServiceImpl);
        assertTrue(factory.get(IChannelService.class) instanceof K3ChannelService);
        // the fuse service's manager, made by attachBaseContext, answers with the SDK version
        assertEquals("10.3.8", SdkFacade.Companion.getInstance().getChannelName());

        KKKGameSdk.getInstance().initErrorHandler(app);
        KKKGameSdk.getInstance().configErrorHandler(app, new JSONObject().put("channelName", "3k")
                .put("fuseVersion", "10.3.8").put("platformVersion", "1").put("gameId", "1001")
                .put("packageId", "2001").put("deviceLabel", "d").put("userLabel", "u").toString());
        assertEquals("m3k", CrashReport.appId);
        assertEquals("3k", CrashReport.appChannel);
        assertEquals("2001", CrashReport.userData.get("PackageId"));
    }

    @Test
    public void hostComesFromTheStoreUnlessOwnHostIsSet() throws Exception {
        Host.setHost(app, 4);
        KKKGameSdk.getInstance().attachBaseContext(app, app);
        assertEquals(4, Host.ipModel);

        setOwnHost(1);
        KKKGameSdk.getInstance().attachBaseContext(app, app);
        assertEquals(1, Host.ipModel);
    }
}
