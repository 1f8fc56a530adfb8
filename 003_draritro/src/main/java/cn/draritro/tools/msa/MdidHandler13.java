/*
 * Starts the MSA identifier SDK by reflection and registers a listener that stores the OAID, VAID
 * and AAID into MsaHandler's static fields, then reports success or an unsupported device to the
 * callback. The integer that InitSdk returns is separately turned into a callback error for five
 * known codes. Any reflection or SDK exception is only printed, so the caller then hears nothing.
 */
package cn.draritro.tools.msa;

import android.content.Context;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.lang.reflect.Method;

public class MdidHandler13 {
    protected static void init(Context context, MsaInitCallback callback) {
        try {
            Log.v("kkk_tools", "初始化MSA , version : 1.0.13");
            IIdentifierListener listener = new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // A null supplier returns without calling the callback at all.
                    if (idSupplier == null) {
                        return;
                    }
                    //支持的设备厂商
                    if (idSupplier.isSupported()) {
                        MsaHandler.oaid = idSupplier.getOAID();
                        MsaHandler.vaid = idSupplier.getVAID();
                        MsaHandler.aaid = idSupplier.getAAID();
                        if (callback != null) {
                            callback.success("获取补充设备参数成功");
                        }
                    } else {
                        if (callback != null) {
                            callback.error(1008612, "不支持的设备");
                        }
                    }
                }
            };

            String mdidSdkHelper = "com.bun.miitmdid.core.MdidSdkHelper";
            // The helper class is looked up by name at runtime. If it is absent, the exception is
            // caught below and no callback is made.
            Class<?> mdidCls = Class.forName(mdidSdkHelper);
            Method initSdk = mdidCls.getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
            // InitSdk is static, so it is invoked with a null receiver. Its result code is
            // separate from the listener, which may fire later.
            int code = (int) initSdk.invoke(null, context, true, listener);
            // 判断结果
            switch (code) {
                case 1008611:
                    callback.error(1008611, "加载配置文件出错");
                    break;
                case 1008612:
                    callback.error(1008612, "不支持的设备");
                    break;
                case 1008613:
                    callback.error(1008613, "加载配置文件出错");
                    break;
                case 1008614:
                    callback.error(1008614, "信息将会延迟返回，获取数据可能在异步线程，取决于设备");
                    break;
                case 1008615:
                    callback.error(1008615, "反射调用出错");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
