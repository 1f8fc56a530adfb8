/*
 * Builds signed request maps for role, platform, pay and user calls, and turns the replies an
 * ImplCallback returns for status queries into booleans, string arrays or raw text. Each builder
 * puts plain fields into a new HashMap and adds a "sign" entry: the MD5 of those values joined in
 * a fixed order, with domMD5 or domMd5 appended as a suffix. The status helpers pass the caller's
 * map to the matching callback method, log the reply and parse it as JSON where needed. A
 * JSONException is printed and becomes false or null. No state is kept between calls.
 */
package cn.draritro.gamesdk.channel.util;

import android.text.TextUtils;

import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.tools.encryption.Md5Utils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuXuanHelper {

    /**
     * Returns true only when the reply is non-empty JSON whose integer "statu" equals 1. A null or
     * empty reply gives false. So does non-JSON text or a missing key, because the JSONException
     * is caught.
     */
    public static boolean checkSvipState(HashMap<String, String> params, ImplCallback call){
        try {
            String postSvipState = call.postQuXuanSvipState(params);
            if (!TextUtils.isEmpty(postSvipState)) {
                Logger.d("initQuXuanFunc postSvipState = " + postSvipState);
                JSONObject jsonObject = new JSONObject(postSvipState);
                int statu = jsonObject.getInt("statu");
                if (statu == 1) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The array's shape depends on "states". On "success" it has 8 entries: states, show_status,
     * msg, gift_status, wechat_name, plat_id, ditch_name, plat_user_name. Otherwise it has 6
     * entries: states, "0", msg, plat_id, ditch_name, plat_user_name. Callers must check index 0
     * before reading index 3 onward. Null comes back for an empty reply or any missing key.
     */
    public static String[] parseWeChatState(HashMap<String, String> params, ImplCallback call){
        String getWeChatState = call.postQuXuanWeChatState(params);
        try {
            if (!TextUtils.isEmpty(getWeChatState)) {
                Logger.d("initQuXuanFunc getWeChatState = " + getWeChatState);
                JSONObject json = new JSONObject(getWeChatState);
                if (json.getString("states").equals("success")) {
                    String states = json.getString("states");
                    String ver_state = json.getString("show_status");
                    String msg = json.getString("msg");
                    String gift_state = json.getString("gift_status");
                    String weChatName = json.getString("wechat_name");
                    // These last entries come from the request map, not the reply, so each is null
                    // if the caller did not put that key.
                    String platID = params.get("plat_id");
                    String ditch = params.get("ditch_name");
                    String platU = params.get("plat_user_name");
                    return new String[]{states, ver_state, msg, gift_state, weChatName, platID, ditch, platU};
                } else {
                    String states = json.getString("states");
                    String msg = json.getString("msg");
                    String platID = params.get("plat_id");
                    String ditch = params.get("ditch_name");
                    String platU = params.get("plat_user_name");
                    // "0" fills the show_status slot so that slots 0 to 2 line up with the success
                    // array.
                    return new String[]{states, "0", msg, platID, ditch, platU};
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isQRCodeSuccess(HashMap<String, String> params, ImplCallback call){
        String postQRcodeState = call.postQuXuanQRCodeState(params);
        // The reply is compared as raw text, not parsed as JSON. Only an exact "success" counts,
        // and the isEmpty check covers null.
        return !TextUtils.isEmpty(postQRcodeState) && postQRcodeState.equals("success");
    }

    /**
     * True only when "code" reads "1000" and data.invite_status reads "1". A missing or non-object
     * "data" throws inside the try and gives false.
     */
    public static boolean checkInviteState(HashMap<String, String> params, ImplCallback call){
        String getInviteState = call.postQuXuanInviteState(params);
        try {
            if (!TextUtils.isEmpty(getInviteState)) {
                Logger.d("initQuXuanFunc getInviteState = " + getInviteState);
                JSONObject json = new JSONObject(getInviteState);

                if (json.has("code")) {
                    if (json.getString("code").equals("1000")) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("invite_status") && data.getString("invite_status").equals("1")) {
                            return true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String postInviteFunc(HashMap<String, String> params, ImplCallback call){
        // Hands back the callback's reply unchanged, without logging or parsing.
        return call.postQuXuanInviteFunc(params);
    }

    public static HashMap<String,String> buildRoleParams(KKKGameRoleData gameParam,String userId,String reserved,String platId,String ditchId,
                                                 String domMD5, int serverIndex){
        HashMap<String,String> params = new HashMap<>();
        params.put("plat_user_name",userId);
        params.put("server_id", gameParam.getServerId());
        params.put("server_name", gameParam.getServerName());
        params.put("role_name", gameParam.getRoleName());
        params.put("unique_id", gameParam.getRoleId());
        params.put("role_level", gameParam.getRoleLevel());
        params.put("plat_id",platId);
        params.put("ditch_id", ditchId);
        params.put("system_type", "android");
        params.put("sdk_plat_user_name", "");
        params.put("page", String.valueOf(serverIndex));
        // The sign text lists the keys in alphabetical order, each as key=URL-encoded value joined
        // by "&", and sdk_plat_user_name is left empty. domMD5 is appended with no separator. For
        // example, ditchId "7", serverIndex 2 and platId "3" start it as
        // "ditch_id=7&page=2&plat_id=3&...", and it ends with the encoded role id followed by
        // domMD5. Any field added to the map must also go into this text at its sorted place. A
        // null value makes URLEncoder.encode throw.
        String signText = "ditch_id=" + URLEncoder.encode(ditchId)
                + "&page=" + URLEncoder.encode(String.valueOf(serverIndex))
                + "&plat_id=" + URLEncoder.encode(platId)
                + "&plat_user_name=" + URLEncoder.encode(userId)
                + "&role_level=" + URLEncoder.encode(gameParam.getRoleLevel())
                + "&role_name=" + URLEncoder.encode(gameParam.getRoleName())
                + "&sdk_plat_user_name=" + "" + "&server_id=" + URLEncoder.encode(gameParam.getServerId())
                + "&server_name=" + URLEncoder.encode(gameParam.getServerName())
                + "&system_type=" + URLEncoder.encode("android")
                + "&unique_id=" + URLEncoder.encode(gameParam.getRoleId()) + domMD5;
        String sign = Md5Utils.encodeByMD5(signText);
        params.put("sign",sign);
        return params;
    }

    public static HashMap<String,String> buildPlatParams(String platId,String ditchId,String domMd5){
        HashMap<String,String> params = new HashMap<>();
        params.put("plat_id",platId);
        params.put("ditch_id",ditchId);
        // Signs "ditch_id=<ditchId>&plat_id=<platId>" followed by domMd5. For ditch "5" and plat
        // "9" that is "ditch_id=5&plat_id=9" plus domMd5.
        String sign = Md5Utils.encodeByMD5("ditch_id=" + URLEncoder.encode(ditchId) + "&plat_id=" + URLEncoder.encode(platId) + domMd5);
        params.put("sign",sign);
        return params;
    }

    public static HashMap<String,String> buildPayParams(KKKGameRoleData gameParam,String domId,String domMd5,String platId,String qudao,String userId,int serviceType){
        HashMap<String,String> params = new HashMap<>();
        params.put("game_id", domId);
        params.put("plat_id", platId);
        params.put("server_id", gameParam.getServerId());
        params.put("ditch_name", qudao);
        params.put("role_id", gameParam.getRoleId());
        params.put("plat_user_name", userId);
        String sign;
        // The values are joined with no keys or separators, and serviceType only changes where
        // userId sits. With domId "10", platId "2", server "s1", userId "u", qudao "q" and role
        // "r", type 1 signs "102s1uqr"+domMd5 and any other type signs "102s1qru"+domMd5.
        if (serviceType == 1) {
            sign = Md5Utils.encodeByMD5(domId + platId +
                    gameParam.getServerId() + userId + qudao + gameParam.getRoleId() + domMd5);
        } else {
            sign = Md5Utils.encodeByMD5(domId + platId +
                    gameParam.getServerId() + qudao + gameParam.getRoleId() + userId + domMd5);
        }
        params.put("sign",sign);
        return params;
    }

    public static HashMap<String,String> buildUserParams(KKKGameRoleData gameParam,String domId,String platId,String qudao,String userId,String amount,String domMd5){
        HashMap<String,String> params = new HashMap<>();
        params.put("gameid", domId);
        params.put("platform", platId);
        params.put("server_id", gameParam.getServerId());
        params.put("user_number", userId);
        params.put("role_id", gameParam.getRoleId());
        params.put("u_name", gameParam.getRoleName());
        params.put("ditch_id", qudao);
        params.put("c_money", amount);
        // Only game, platform, server, role and user ids are signed. Role name, ditch_id and
        // c_money are sent in the map but not covered by the sign.
        String signText = domId + platId +
                gameParam.getServerId() + gameParam.getRoleId() + userId + domMd5;
        String sign = Md5Utils.encodeByMD5(signText);
        params.put("sign", sign);
        return params;
    }
}
