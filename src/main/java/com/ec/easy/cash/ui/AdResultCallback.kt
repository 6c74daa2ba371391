/*
 * Handles the result of the rewarded ad started by CoinButtonClickListener. A true onClosed flag
 * claims through the activity: getReward(true) if the record had a reward, getMore otherwise. A
 * false flag or a failed load logs a failure event instead.
 */
package com.ec.easy.cash.ui

import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.ads.AdCallback
import com.ec.easy.cash.lottery.LottoEvents
import com.ec.easy.cash.util.ToastUtils

class AdResultCallback(private val listener: CoinButtonClickListener) : AdCallback {

    override fun onClosed(parent: Boolean) {
        // A false flag stops the flow with a short toast and the ec_ad_verify_fail event, and
        // nothing is claimed.
        if (!parent) {
            ToastUtils.showShortToast(listener.activity, R.string.ad)
            LottoEvents.failWithdrawn("ec_ad_verify_fail")
            return
        }
        
        if (listener.hasReward) {
            listener.activity.getReward(true)
        } else {
            listener.activity.getMore()
        }
    }

    override fun onFailed() {
        LottoEvents.failWithdrawn("ec_ad_load_fail")
    }
}
