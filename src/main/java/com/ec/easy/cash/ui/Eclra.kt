/*
 * Activity that shows one lottery record from its launch intent and lets the user claim what it
 * won. onCreate draws the chosen numbers. When lotteryAmount is above zero it reveals the drawn
 * numbers at once through refreshUI; otherwise it first calls getReward(false), whose success
 * reveals them. The claim button goes through CoinButtonClickListener and AdResultCallback, which
 * call back into getReward(true) or getMore after the ad. Both claims show a loading dialog, send
 * the record's period and groupNo to the server, and write the returned dollar and gold into
 * GameState.
 */
package com.ec.easy.cash.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.R.id
import com.ec.easy.cash.ads.AdIds
import com.ec.easy.cash.ads.AdSlot
import com.ec.easy.cash.call.ApiCaller
import com.ec.easy.cash.call.ApiCallback
import com.ec.easy.cash.call.bean.ECLRB
import com.ec.easy.cash.call.bean.RewardBase
import com.ec.easy.cash.call.bean.RewardInfo
import com.ec.easy.cash.dialog.ActionDialog
import com.ec.easy.cash.lottery.LottoEvents
import com.ec.easy.cash.state.GameState
import com.ec.easy.cash.state.RewardState
import com.ec.easy.cash.util.KvPrefs
import com.ec.easy.cash.util.AppUtils
import com.ec.easy.cash.util.MusicPlayer
import com.ec.easy.cash.util.ToastUtils
import com.ec.easy.cash.widget.ECHugeButton
import com.ec.easy.cash.widget.LottoNumberWidget
import com.ec.easy.cash.widget.TopBar

class Eclra : BaseLoadingAct() {

    companion object {
        private const val KEY_LOTTO = "ec_k_lotto"

        @JvmStatic
        fun start(context: Context?, eclrb: ECLRB?) {
            if (context != null) {
                val intent = Intent(context, Eclra::class.java)
                intent.putExtra(KEY_LOTTO, eclrb)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Set once in onCreate. If it is missing, onCreate finishes before wiring the button, so the
     * !! uses in getMore and getReward see a non-null record.
     */
    private var mLottoRecordBean: ECLRB? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai)
        
        val mTitleBar = findViewById<TopBar>(id.mTitleBar)
        mTitleBar.setTitle(getString(R.string.d2))
        
        mLottoRecordBean = intent.getSerializableExtra(KEY_LOTTO) as ECLRB?
        if (mLottoRecordBean == null) {
            finish()
            return
        }

        // Weight-1 params for the Space views, so the gaps between numbers share the row's spare
        // width.
        val w = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 1f
        )
        val mLrc = mLottoRecordBean
        // Only exactly six comma-separated entries are drawn. For example, "3,12,25,31,40,7" gives
        // six widgets, five Spaces between them, and index 5 marked selected. Any other count
        // leaves the row empty, and each entry must parse with toInt or it throws.
        val s = mLrc?.selectedNumbers?.split(",")
        if (s != null && s.size == 6) {
            val last = s.size - 1
            for ((i, v) in s.withIndex()) {
                findViewById<LinearLayout>(id.mLottoChoiceParent).apply {
                    val number = LottoNumberWidget(this@Eclra)
                    number.setNumber(v.toInt())
                    number.setSelect(i == last)
                    addView(number)
                }
                if (i < last)
                    findViewById<LinearLayout>(id.mLottoChoiceParent)
                        .addView(Space(this@Eclra), w)
            }
        }

        // 是否有奖励
        val hasReward = (mLrc?.lotteryAmount ?: 0) > 0
        // A null lotteryAmount counts as 0, so null and zero both take the no-reward branch.
        if (hasReward) {
            findViewById<ECHugeButton>(id.mGetCoinBtn).text = getString(R.string.d7)
            refreshUI()
        } else {
            findViewById<ECHugeButton>(id.mGetCoinBtn).text = getString(R.string.d6)
            // With no reward, the claim runs at once; its success calls refreshUI because
            // showDialog is false.
            getReward(false)
        }
        // The listener keeps hasReward so AdResultCallback can choose getReward(true) or getMore
        // after the ad.
        findViewById<ECHugeButton>(id.mGetCoinBtn).setOnClickListener(CoinButtonClickListener(this, hasReward))
        LottoEvents.showWithdrawn()

        KvPrefs.setHandled(true)
        // Preloads the same REWARD_ID_6 slot that CoinButtonClickListener loads on click.
        AdSlot.getInstance(this, AdIds.REWARD_ID_6).preload()
        MusicPlayer.getInstance().playLose()
    }

    // 领取更多奖励
    internal fun getMore() {
        // The loading dialog stays up until either callback hides it.
        showLoadingDialog()

        val call = ApiCaller.getService().claimPeriodReward(
                2,
                9,
                mLottoRecordBean!!.period,
                mLottoRecordBean!!.groupNo)

        ApiCaller.enqueueRequest(call, object : ApiCallback<RewardInfo> {
            override fun onSuccess(s: RewardInfo?) {
                hideLoadingDialog()
                LottoEvents.successWithdrawn()

                // The button is disabled and hidden even when the body is null, so the claim
                // cannot be repeated from this screen.
                findViewById<ECHugeButton>(id.mGetCoinBtn).isEnabled = false
                findViewById<ECHugeButton>(id.mGetCoinBtn).visibility = View.INVISIBLE
                
                // Only a non-null body updates GameState (dollar to cash and cash rate, gold to
                // coins and duration) and shows the dialog titled with rewardNums.
                if (s != null) {
                    GameState.getInstance().setCash(s.dollar)
                    GameState.getInstance().setCoins(s.gold)

                    GameState.getInstance().setCashRate(s.dollar)
                    GameState.getInstance().setDuration(s.gold)

                    val builder = ActionDialog.ActionDialogBuilder(this@Eclra)
                    builder.setButtonVisible(true)
                    builder.setIconRes(R.drawable.jz)
                    builder.setTitle(getString(R.string.df, s.rewardNums.toString()))
                    builder.setButtonTextRes(R.string.bb)
                    builder.setPositiveListener(DialogDismiss)
                    builder.create().showWithAnimation()
                }
            }

            override fun onFailure(e: Throwable?) {
                hideLoadingDialog()
                // A false return means handleEcException did not handle the error, so a generic
                // long toast is shown. Unlike getReward, no failure event is logged here.
                if (!AppUtils.handleEcException(this@Eclra, e)) {
                    ToastUtils.showLongToast(this@Eclra, R.string.ge)
                }
            }
        })
    }

    // 领取奖励
    internal fun getReward(showDialog: Boolean) {
        // Called with false from onCreate when nothing was won, and with true from
        // AdResultCallback after the ad.
        showLoadingDialog()

        val call = ApiCaller.getService().getSurpriseReward(
                mLottoRecordBean!!.period,
                mLottoRecordBean!!.groupNo)

        ApiCaller.enqueueRequest(call, object : ApiCallback<RewardBase> {
            override fun onSuccess(s: RewardBase?) {
                hideLoadingDialog()
                // The record is cleared from RewardState first, whether or not a body came back.
                RewardState.getInstance().clearReward(mLottoRecordBean)
                LottoEvents.successWithdrawn()
                
                // True hides the button and announces the amount; false only reveals the drawn
                // numbers through refreshUI.
                if (showDialog) {
                    findViewById<ECHugeButton>(id.mGetCoinBtn).isEnabled = false
                    findViewById<ECHugeButton>(id.mGetCoinBtn).visibility = View.INVISIBLE

                    // lotteryType 2 selects string de, and any other type selects df; both are
                    // formatted with lotteryAmount.
                    val title = if (mLottoRecordBean?.lotteryType == 2) {
                        getString(R.string.de, mLottoRecordBean?.lotteryAmount?.toString())
                    } else {
                        getString(R.string.df, mLottoRecordBean?.lotteryAmount?.toString())
                    }
                    val builder = ActionDialog.ActionDialogBuilder(this@Eclra)
                    builder.setButtonVisible(true)
                    builder.setIconRes(R.drawable.jz)
                    builder.setTitle(title)
                    builder.setButtonTextRes(R.string.bb)
                    builder.setPositiveListener(RewardDialogDismiss)
                    builder.create().showWithAnimation()
                } else {
                    refreshUI()
                }
                
                // GameState is updated after the UI branch, and only when a body exists.
                if (s != null) {
                    GameState.getInstance().setCash(s.dollar)
                    GameState.getInstance().setCoins(s.gold)

                    GameState.getInstance().setCashRate(s.dollar)
                    GameState.getInstance().setDuration(s.gold)
                }
            }

            override fun onFailure(e: Throwable?) {
                hideLoadingDialog()
                if (!AppUtils.handleEcException(this@Eclra, e)) {
                    ToastUtils.showLongToast(this@Eclra, R.string.ge)
                }
                // The failure event is logged whether or not handleEcException handled the error.
                LottoEvents.failWithdrawn("ec_resp_error")
            }
        })
    }

    override fun releaseAction() {

    }

    override fun showInStatusBar(): Boolean {
        return true
    }

    /**
     * Appends new views on every call. In the shown code it runs once per screen: from onCreate
     * when there is a reward, or from getReward(false)'s success otherwise.
     */
    private fun refreshUI() {

        val w = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 1f
        )

        // Follows the same six-entry rule as selectedNumbers in onCreate.
        val s = mLottoRecordBean?.lotteryName?.split(",")
        if (s != null && s.size == 6) {
            val last = s.size - 1
            for ((i, v) in s.withIndex()) {
                findViewById<LinearLayout>(id.mLottoResultParent).apply {
                    val number = LottoNumberWidget(this@Eclra)
                    number.alpha = 0f
                    // Each number fades in over 500 ms after a delay of i*500 ms, so index 5
                    // starts at 2500 ms and the row is complete at 3000 ms.
                    number.animate().setDuration(500).alpha(1f).setStartDelay((i * 500).toLong()).start()
                    number.setNumber(v.toInt())
                    number.setSelect(i == last)
                    addView(number)
                }
                if (i < last)
                    findViewById<LinearLayout>(id.mLottoResultParent)
                        .addView(Space(this@Eclra), w)
            }
        }
        
        val hasReward = (mLottoRecordBean?.lotteryAmount ?: 0) > 0
        if (hasReward) {
            findViewById<TextView>(id.mCoinTipTv).visibility = View.VISIBLE
            findViewById<TextView>(id.mCoinTv).visibility = View.VISIBLE
            // hasReward ensures lotteryAmount is non-null here, so toString never gives "null".
            // Type 2 wraps the amount in string b7; other types show the bare number.
            if (mLottoRecordBean?.lotteryType == 2) {
                findViewById<TextView>(id.mCoinTv).text = getString(R.string.b7, mLottoRecordBean?.lotteryAmount.toString())
            } else {
                findViewById<TextView>(id.mCoinTv).text = mLottoRecordBean?.lotteryAmount.toString()
            }
        } else {
            // A zero or missing amount hides both coin texts.
            findViewById<TextView>(id.mCoinTipTv).visibility = View.GONE
            findViewById<TextView>(id.mCoinTv).visibility = View.GONE
        }
    }
}
