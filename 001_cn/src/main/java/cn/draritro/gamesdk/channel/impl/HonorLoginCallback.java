/*
 * Login callback for the Honor joint SDK that writes the parsed account straight into a
 * HonorChannel's package-private fields. Success only stores the fields and notifies no one, so
 * whoever uses it must report the login separately; failure reports -1 to the channel's listener.
 */
package cn.draritro.gamesdk.channel.impl;

import cn.draritro.component.tools.log.K3LogMode;
import cn.draritro.component.tools.log.K3Logger;

import com.hihonor.gamecenter.gcjointsdk.APICallback;

import org.json.JSONObject;

class HonorLoginCallback implements APICallback {

    final HonorChannel channel;

    HonorLoginCallback(HonorChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onSuccess(String resultMessage) {
        K3Logger.d(K3LogMode.LOGIN_REGISTER, "honor login success.");
        try {
            JSONObject jsonObject = new JSONObject(resultMessage);
            // Here hasRealName is read with getBoolean, so a missing key stops the remaining
            // assignments and only fields read before it stay stored.
            channel.openId = jsonObject.getString("openid");// 账号唯一标识
            channel.unionId = jsonObject.getString("unionId");
            channel.token = jsonObject.getString("token");// 令牌
            channel.hasRealName = jsonObject.getBoolean("hasRealName");// 是否实名认证
            channel.isAdult = jsonObject.getBoolean("isAdult");// 是否成年
            channel.displayName = jsonObject.getString("displayName");// 展示的昵称
        } catch (Exception e) {
            e.printStackTrace();
            K3Logger.e(K3LogMode.LOGIN_REGISTER, String.format("honor login success. exception: %s", e.getMessage()));
        }
    }

    @Override
    public void onFailure(int resultCode, String resultMessage) {
        K3Logger.e(K3LogMode.LOGIN_REGISTER, String.format("honor login fail. %d %s", resultCode, resultMessage));
        if (channel.listener != null) {
            channel.listener.onLogin(-1L, "渠道登录失败", null, null);
        }
    }
}
