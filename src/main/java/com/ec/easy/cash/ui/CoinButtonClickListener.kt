/*
 * Click handler for the result screen's claim button. It logs the click, then stops with a
 * no-network failure when AppUtils.handleNetworkCheck returns true. Otherwise it loads reward slot
 * REWARD_ID_6 with an AdResultCallback, which later reads activity and hasReward back from this
 * listener.
 */
package com.ec.easy.cash.ui

import android.view.View
import com.ec.easy.cash.ads.AdIds
import com.ec.easy.cash.ads.AdReporter
import com.ec.easy.cash.ads.AdSlot
import com.ec.easy.cash.lottery.LottoEvents
import com.ec.easy.cash.util.AppUtils

class CoinButtonClickListener(val activity: Eclra, val hasReward: Boolean) : View.OnClickListener {

    override fun onClick(view: View?) {
        LottoEvents.clickWithdrawn()

        // 无网络
        if (AppUtils.handleNetworkCheck(activity.applicationContext)) {
            LottoEvents.failWithdrawn("ec_no_net")
            AdReporter.reportNoNetwork(AdIds.REWARD_ID_6)
            return
        }

        // 显示广告
        val adSlot = AdSlot.getInstance(activity, AdIds.REWARD_ID_6)
        adSlot.load(AdResultCallback(this))
    }
}
