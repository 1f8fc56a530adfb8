/*
 * Gathers package, build and device values into one static map of shared request parameters, which
 * MediaRequest reads when it builds report payloads. init fills the map on its first call only.
 * get and containsKey read from the map, and put adds or replaces single entries. Reading before
 * init, or reading a key that init never sets, yields an empty string rather than null.
 */
package cn.draritro.gamesdk.fuse.media;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.util.MediaLog;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.TKIDUtils;
import cn.draritro.tools.UUIDUtils;
import cn.draritro.tools.UtmaUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.location.LocationUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 媒体接口使用的公共参数。
 */
public class MediaParamMap {

    /**
     * Created lazily by init or put; holds String and Integer values.
     */
    private static Map<String, Object> paramMap;

    private static boolean isDefaultInit = false;

    public static synchronized void init(Context mContext) {
        if(isDefaultInit){
            return;
        }
        // The flag is set before any value is gathered, so a later call returns at once even if an
        // earlier call stopped partway through.
        isDefaultInit = true;
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put("package_id", "" + MetaDataUtil.get3kPackageId(mContext));
        paramMap.put("game_id", MetaDataUtil.getGameId(mContext));
        int channelId = MetaDataUtil.getPlatformChannelId(mContext);
        // channel_id comes from the deploy id when MetaDataUtil.checkDeployId accepts it;
        // otherwise it is the platform channel id turned into a string.
        if (MetaDataUtil.checkDeployId(mContext)) {
            paramMap.put("channel_id", MetaDataUtil.getDeployId(mContext));
        } else {
            paramMap.put("channel_id", "" + channelId);
        }
        // Boolean flags are stored as Integer 1 or 0.
        paramMap.put("is_h5_sdk", MetaDataUtil.getH5GameFlag(mContext) ? 1 : 0);
        paramMap.put("is_majia", MetaDataUtil.getMaJiaFlag(mContext) ? 1 : 0);
        paramMap.put("server_version", "2.0.0");
        paramMap.put("version", "10.3.8");
        paramMap.put("game_version", PhoneInfoUtil.getGameVersion(mContext));
        paramMap.put("operators", DeviceInfoUtils.getSimOperator(mContext));
        // The cast requires the context given to init to be an Activity; any other Context throws
        // ClassCastException here.
        paramMap.put("screen", DensityUtils.getResolutionByFullScreen((Activity) mContext));
        paramMap.put("location", LocationUtils.getLocations(mContext));
        paramMap.put("lprovince", "");
        paramMap.put("lcity", "");
        paramMap.put("larea", "");
        paramMap.put("laddr", "");
        paramMap.put("imsi", DeviceInfoUtils.getImsi(mContext));
        paramMap.put("android_id", DeviceInfoUtils.getAndroidDeviceId(mContext));
        // In debug mode the three id tools are switched to print before tkid and device_uuid are
        // read below.
        if (PhoneInfoUtil.getOWNDebug(mContext)) {
            UtmaUtils.setPrint(true, "commonsdk");
            UUIDUtils.setPrint(true, "commonsdk");
            TKIDUtils.setPrint(true, "commonsdk");
        }
        paramMap.put("tkid", TKIDUtils.getTKIDInfo(mContext));
        paramMap.put("device_uuid", UUIDUtils.getUUID(mContext));
        paramMap.put("serial_number", DeviceInfoUtils.getSerialNumber());
        // The MAC address and the model pass through encode, so an empty value is sent as none.
        paramMap.put("mac", encode(DeviceInfoUtils.getMacAddress(mContext)));
        paramMap.put("net", DeviceInfoUtils.getNet(mContext));
        paramMap.put("os", "1");
        paramMap.put("os_version", Build.VERSION.RELEASE);
        paramMap.put("model", encode(DeviceInfoUtils.getModel()));
        paramMap.put("package_name", mContext.getPackageName());
        paramMap.put("pkg_mark", CommonParamMap.getPackageFileMd5());
        MediaLog.d("CommonParamMap.init end");
    }

    /**
     * A missing map and a missing key both give an empty string, so a caller cannot tell an absent
     * key from a stored empty value.
     */
    public static Object get(String key) {
        if (paramMap == null) {
            return "";
        } else if (paramMap.containsKey(key)) {
            return paramMap.get(key);
        } else {
            return "";
        }
    }

    public static boolean containsKey(String key) {
        if (paramMap == null) {
            return false;
        } else {
            return paramMap.containsKey(key);
        }
    }

    /**
     * Lazily creates the map, so values can be stored before init; init later overwrites any keys
     * it sets itself.
     */
    public static void put(String key, Object value) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put(key, value);
    }

    /**
     * Null or empty input becomes the literal none; anything else is URL-encoded with the platform
     * default charset, for example a model "Pixel 7" becomes "Pixel+7".
     */
    protected static String encode(String value) {
        String result = "none";
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        return URLEncoder.encode(value);
    }
}
