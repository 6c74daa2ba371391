/*
 * Shows the coin amount of a quiz item passed in the start intent and claims that reward from the
 * server when the claim button is tapped. The result callback lives in the companion, so only one
 * callback is held at a time, and `start` stores it before launching. On a successful claim the
 * account's coins and cash are overwritten from the response, the reward amount goes to the
 * callback, and the screen closes. On failure a shared error handler or a toast runs and the
 * screen stays open.
 */
package com.ec.easy.cash.ui

import android.content.Context
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.R.id
import com.ec.easy.cash.call.ApiCaller
import com.ec.easy.cash.call.ApiCallback
import com.ec.easy.cash.call.bean.QuizItem
import com.ec.easy.cash.call.bean.RewardInfo
import com.ec.easy.cash.state.GameState as AccountRepository
import com.ec.easy.cash.util.ToastUtils
import com.ec.easy.cash.util.AppUtils
import com.ec.easy.cash.widget.ECGradientTV
import com.ec.easy.cash.widget.ECHugeButton

/** Shows the coins of a reward and claims them; the claimed amount is passed to [callback]. */
class ECcra : BaseLoadingAct() {
    /**
     * The callback is kept outside any instance, so starting this screen again replaces the
     * previous caller's callback.
     */
    companion object CoinRewardCompanion {
        const val KEY_CONFIG = "ec_k_config"
        private var sCallback: ((Float) -> Unit)? = null

        var callback: ((Float) -> Unit)?
            get() = sCallback
            set(value) { sCallback = value }

        @JvmStatic
        fun start(context: Context?, quiz: QuizItem?, callback: ((Float) -> Unit)?) {
            this.callback = callback
            context?.startActivity(Intent(context, ECcra::class.java)
                    .putExtra(KEY_CONFIG, quiz))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b5)

        val color1 = ContextCompat.getColor(this, R.color.b0)
        val color2 = ContextCompat.getColor(this, R.color.az)

        // The gradient runs vertically from 0 to the text size, so the two colours span a single
        // line of text.
        findViewById<ECGradientTV>(id.mCoinTipTv).paint.shader = LinearGradient(0f, 0f, 0f, findViewById<ECGradientTV>(id.mCoinTipTv).paint.textSize, color1, color2, Shader.TileMode.CLAMP)
        findViewById<ECGradientTV>(id.mCoinCountTv).paint.shader = LinearGradient(0f, 0f, 0f, findViewById<ECGradientTV>(id.mCoinCountTv).paint.textSize, color1, color2, Shader.TileMode.CLAMP)

        val quiz = intent.getParcelableExtra<QuizItem>(KEY_CONFIG)
        findViewById<ECGradientTV>(id.mCoinCountTv).text = getString(R.string.b7, quiz?.coins?.toString())
        findViewById<ECGradientTV>(id.mCoinTipTv).text = getString(R.string.av)

        findViewById<ECHugeButton>(id.mClaimBtn).setOnClickListener {
            showLoadingDialog()

            // When no quiz was passed, the request falls back to id 0.
            ApiCaller.enqueueRequest(ApiCaller.getService().claimAnswerTimesReward(1, 20, quiz?.id ?: 0),
                    object : ApiCallback<RewardInfo> {
                        override fun onSuccess(result: RewardInfo?) {
                            hideLoadingDialog()

                            // A null result hides the loading dialog but leaves the screen open
                            // and never invokes the callback.
                            result ?: return

                            AccountRepository.getInstance().setCoins(result.gold)
                            AccountRepository.getInstance().setCash(result.dollar)

                            callback?.invoke(result.rewardNums)

                            finish()
                        }

                        override fun onFailure(e: Throwable?) {
                            hideLoadingDialog()

                            // The generic toast appears only when the shared handler reports that
                            // it did not handle the error.
                            if (!AppUtils.handleEcException(this@ECcra, e)) ToastUtils.showShortToast(this@ECcra, R.string.ge)
                        }
                    })
        }
    }

    override fun releaseAction() {
        // Clearing the callback means the companion no longer keeps the caller's lambda after this
        // screen is released.
        callback = null
    }
}
