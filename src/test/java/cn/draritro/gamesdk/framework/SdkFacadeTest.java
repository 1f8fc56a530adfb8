package cn.draritro.gamesdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.draritro.gamesdk.KKKGameSdk;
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

    @Test
    public void registryCreatesTheServicesTheFacadeReaches() throws Exception {
        SdkFacade.Companion.getInstance();
        ModuleServiceFactory factory = ModuleServiceFactory.Companion.getInstance();
        assertTrue(factory.get(IErrorHandlerService.class) instanceof ErrorServiceImpl);
        assertTrue(factory.get(IFuseService.class) instanceof FuseServiceImpl);
        assertTrue(factory.get(IChannelService.class) instanceof K3ChannelService);

        KKKGameSdk.getInstance().initErrorHandler(app);
        KKKGameSdk.getInstance().configErrorHandler(app, new JSONObject().put("channelName", "3k")
                .put("fuseVersion", "10.3.8").put("platformVersion", "1").put("gameId", "1001")
                .put("packageId", "2001").put("deviceLabel", "d").put("userLabel", "u").toString());
        assertEquals("m3k", CrashReport.appId);
        assertEquals("3k", CrashReport.appChannel);
        assertEquals("2001", CrashReport.userData.get("PackageId"));
    }
}
