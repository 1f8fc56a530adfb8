/*
 * Records a Xiaomi reward check result in the shared login info; errors are only logged.
 */
package cn.draritro.gamesdk.channel.impl.mi;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.util.Logger;

import com.xiaomi.gamecenter.sdk.RewardListener;

class RewardCallback implements RewardListener {

	final CommonSdkImplMi sdkImpl;

	RewardCallback(CommonSdkImplMi sdkImpl) {
		this.sdkImpl = sdkImpl;
	}
	@Override
	public void onSuccess(String msg, String extra, boolean isReward) {
		Logger.d("mi checkBonus onSuccess isReward="+isReward);
		if(isReward){
			// Only sets the flag to true and never clears it.
			CommonBackLoginInfo.getInstance().isReward = true;
		}
	}

	@Override
	public void onError(int errorCode) {
		Logger.d("mi checkBonus onError");
	}
}
