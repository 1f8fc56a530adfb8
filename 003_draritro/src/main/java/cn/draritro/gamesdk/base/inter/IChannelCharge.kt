/*
 * Declares the payment calls a channel implements. Both take the current Activity and the game's
 * charge details.
 */
package cn.draritro.gamesdk.base.inter

import android.app.Activity

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo

/**
 * Channel payment hook. getOrderId reports through callback.
 */
interface IChannelCharge {
    fun doCharge(activity: Activity, chargeInfo: KKKGameChargeInfo)
    fun getOrderId(activity: Activity, chargeInfo: KKKGameChargeInfo, callback: IRequestCallback)
}
