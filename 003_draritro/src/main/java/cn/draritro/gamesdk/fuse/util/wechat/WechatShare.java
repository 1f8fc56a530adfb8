/*
 * Shares a local image to WeChat through the WeChat Open SDK. register must be called first: it
 * stores the app id and creates the static api handle. refresh and share use that handle, and both
 * do nothing until register has run.
 */
package cn.draritro.gamesdk.fuse.util.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.fuse.bean.share.ShareInfo;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：注册appid后把图片分享给好友或朋友圈
 */
public class WechatShare {
    public static IWXAPI api;
    public static ShareInfo shareInfo;
    private static String appId;

    public static void register(Context context, String wxAppId) {
        appId = wxAppId;
        api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
    }

    /**
     * 重新注册appid
     */
    public static void refresh() {
        if (api != null) {
            api.registerApp(appId);
        }
    }

    /**
     * @param scene 0 好友，1 朋友圈
     */
    public static void share(ShareInfo info, int scene) {
        if (api == null || info == null) {
            return;
        }
        // The whole file is decoded into memory; decodeFile yields null for a missing or
        // undecodable image, which is logged and stops the share before any request is built.
        Bitmap bitmap = BitmapFactory.decodeFile(info.resPath);
        if (bitmap == null) {
            Logger.d("分享图片不存在：" + info.resPath);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The bitmap is wrapped as an image object, and scene is passed straight through to the
        // request.
        req.message = new WXMediaMessage(new WXImageObject(bitmap));
        req.scene = scene;
        api.sendReq(req);
    }
}
