/*
 * Shows the end-of-group screen for a quiz card: it reads the reward total stored for the card,
 * shows it with an icon chosen by reward type, and then clears that stored total. Pressing the
 * main button plays a rewarded ad from slot REWARD_ID_11, which show() preloads, and only a
 * verified ad leads to the server claim. A successful claim updates the account balances and opens
 * an ActionDialog, and closing that dialog dismisses this one, which runs the caller's callback.
 * Quiz events record each show, click, success and failure reason along the way.
 */
package com.ec.easy.cash.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.R as CashR
import com.ec.easy.cash.ads.AdCallback
import com.ec.easy.cash.ads.AdIds
import com.ec.easy.cash.ads.AdReporter
import com.ec.easy.cash.ads.AdSlot
import com.ec.easy.cash.call.ApiCaller
import com.ec.easy.cash.call.ApiCallback
import com.ec.easy.cash.call.bean.RewardInfo
import com.ec.easy.cash.state.GameState as AccountRepository
import com.ec.easy.cash.event.Value as AppEvent
import com.ec.easy.cash.quiz.QuizEvents
import com.ec.easy.cash.ui.BaseLoadingAct
import com.ec.easy.cash.util.KvPrefs
import com.ec.easy.cash.util.AppUtils
import com.ec.easy.cash.util.ToastUtils
import com.ec.easy.cash.widget.ECGradientTV
import com.ec.easy.cash.widget.ECHugeButton
import com.ec.easy.commonlibs.display.DisplayUtils
import org.greenrobot.eventbus.EventBus

/**
 * cb runs from the dismiss listener, so it fires on every way this dialog closes: the close
 * button, a finished claim, or a back press.
 */
class ECQFinishDialog(mActivity: BaseLoadingAct, mQuestionIndex: Int, mCardIndex: Int, mRewardType: Int, cb: (() -> Unit)?) : Dialog(mActivity, R.style.r5) {

    val activity: BaseLoadingAct = mActivity
    val cardIndex: Int = mCardIndex
    val questionIndex: Int = mQuestionIndex
    private val rewardType: Int = mRewardType


    init {
        setContentView(R.layout.c_)
        findViewById<ImageView>(CashR.id.mCloseBtn).setOnClickListener { this.dismiss() }
        findViewById<ECHugeButton>(CashR.id.mCoinBtn).setOnClickListener {
            requestReward { this.dismiss() }
        }
        setOnDismissListener {
            cb?.invoke()
        }

        findViewById<LottieAnimationView>(CashR.id.mAnswerLottiView).apply {
            imageAssetsFolder = "qgd/"
        }.setAnimation("ec_qd.json")

        // v is the sum stored for this card. Zero or less selects the no-reward tip and leaves the
        // visibility of mRewardTv untouched.
        val v = KvPrefs.getQuestRewardSum(mCardIndex)
        if (v <= 0f) {
            findViewById<ECGradientTV>(CashR.id.mTipTv).text = context.resources.getString(R.string.du)
        } else {
            findViewById<ECGradientTV>(CashR.id.mTipTv).text = context.resources.getString(R.string.dv)
            findViewById<ECGradientTV>(CashR.id.mRewardTv).visibility = View.VISIBLE
            val iconSize = DisplayUtils.dpToPx(context, 35f)
            val iconRect = Rect(0, 0, iconSize, iconSize)
            // Reward type 2 shows v with its fraction, so 0.5 stays "0.5". Any other type
            // truncates, so 12.9 shows as "12".
            if (rewardType == 2) {
                findViewById<ECGradientTV>(CashR.id.mRewardTv).text = "${v}"
                val drawable = context.resources.getDrawable(R.drawable.lo)
                drawable.bounds = iconRect
                findViewById<ECGradientTV>(CashR.id.mRewardTv).setCompoundDrawables(drawable, null, null, null)
            } else {
                findViewById<ECGradientTV>(CashR.id.mRewardTv).text = "${v.toInt()}"
                val drawable = context.resources.getDrawable(R.drawable.lq)
                drawable.bounds = iconRect
                findViewById<ECGradientTV>(CashR.id.mRewardTv).setCompoundDrawables(drawable, null, null, null)
            }
        }
        // The stored total is cleared as soon as the dialog is built, before show() or any claim,
        // and whether or not the claim later succeeds.
        KvPrefs.removeQuestReward(mCardIndex)
    }


    override fun show() {
        try {
            super.show()
            // Preloading here gives the slot time to load before the button press calls show() on
            // the same slot.
            AdSlot.getInstance(activity, AdIds.REWARD_ID_11).preload()
            // If super.show() throws, the exception is caught and ignored, and the preload and
            // this event are skipped.
            QuizEvents.showGroupFinish()
        } catch (e: Exception) {
        }
    }


    // Plays the reward ad and, once it is verified, claims the quiz reward from the server.
    private fun requestReward(onRewarded: (() -> Unit)?) {
        QuizEvents.clickGroupFinish()
        // A true result is treated as no network. The attempt is logged as failed and no ad is
        // shown.
        if (AppUtils.handleNetworkCheck(activity.applicationContext)) {
            QuizEvents.failGroupFinish("ec_no_net")
            AdReporter.reportNoNetwork(AdIds.REWARD_ID_11)
            return
        }
        AdSlot.getInstance(activity, AdIds.REWARD_ID_11).show(object : AdCallback {
            override fun onClosed(verified: Boolean) {
                // An unverified close ends the flow with a toast. This dialog stays open, so the
                // button can be pressed again.
                if (!verified) {
                    ToastUtils.showShortToast(activity, R.string.ad)
                    QuizEvents.failGroupFinish("ec_ad_verify_fail")
                    return
                }
                // The loading dialog shown here is hidden in both the success and the failure
                // callback.
                activity.showLoadingDialog()
                ApiCaller.enqueueRequest(ApiCaller.getService().claimEnterReward(8, 16, questionIndex, cardIndex),
                        object : ApiCallback<RewardInfo?> {
                    override fun onSuccess(info: RewardInfo?) {
                        activity.hideLoadingDialog()
                        // A null body hides the loader but changes nothing else. This dialog stays
                        // open and no success event is logged.
                        if (info != null) {
                            AccountRepository.getInstance().setCoins(info.gold)
                            AccountRepository.getInstance().setCash(info.dollar)
                            // rewardNums is truncated to Int both for this increment and for the
                            // title text below.
                            AccountRepository.getInstance().addCoinIncrement(info.rewardNums.toInt())
                            QuizEvents.successGroupFinish()
                            val builder = ActionDialog.ActionDialogBuilder(activity)
                            builder.setIconRes(R.drawable.jz)
                            builder.setTitle(activity.getString(R.string.df, info.rewardNums.toInt().toString()))
                            builder.setButtonTextRes(R.string.bb)
                            builder.setPositiveListener(object : ActionDialog.ButtonClickListener {
                                override fun onClick(dialog: ActionDialog) = dialog.dismiss()
                            })
                            builder.setOnDismissListener(DialogInterface.OnDismissListener {
                                // Dismissing this dialog here triggers the caller's cb through the
                                // dismiss listener set in init.
                                onRewarded?.invoke()
                                // Event 13 tells whether this is the first quiz reward claimed
                                var firstTime = false
                                if (!KvPrefs.isDialogShown("quiz")) {
                                    KvPrefs.setDialogShown("quiz", true)
                                    firstTime = true
                                }
                                EventBus.getDefault().post(AppEvent(13, firstTime))
                                KvPrefs.setDialogShown("quiz", true)
                            })
                            builder.create().showWithAnimation()
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        activity.hideLoadingDialog()
                        // The generic toast is shown only when handleEcException returns false.
                        if (!AppUtils.handleEcException(activity, e)) {
                            ToastUtils.showShortToast(activity, R.string.ge)
                        }
                        QuizEvents.failGroupFinish("ec_resp_error")
                    }
                })
            }

            override fun onFailed() {
                // An ad that fails to show only logs the failure and leaves this dialog open.
                QuizEvents.failGroupFinish("load_ad_fail")
            }
        })
    }
}
