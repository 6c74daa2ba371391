/*
 * Runs a tap-to-smash egg game screen: a three-column, non-scrolling grid of eggs, a hammer that
 * flies to the tapped egg and swings, and reward overlays for the result. State flows one way from
 * GoldEggViewModel LiveData. eggInfoLiveData fills the free-tap count and the grid, statusLiveData
 * picks the play, count-down or finish panel, and eggRewardLiveData plays the reward animation. A
 * Handler loop pulses a random egg every two seconds while the play panel is up, and it is cleared
 * when that panel is left or a smash lands. Rewarded ads unlock more taps or halve the wait.
 */
package com.ec.easy.cash.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ec.easy.cash.R
import com.ec.easy.cash.ads.AdCallback
import com.ec.easy.cash.ads.AdIds
import com.ec.easy.cash.ads.AdSlot
import com.ec.easy.cash.call.ApiCaller
import com.ec.easy.cash.call.ApiCallback
import com.ec.easy.cash.call.bean.EggStatus
import com.ec.easy.cash.call.bean.FreeTimes
import com.ec.easy.cash.call.bean.SpinReward
import com.ec.easy.cash.egg.EggEvents
import com.ec.easy.cash.event.Value
import com.ec.easy.cash.util.AppUtils
import com.ec.easy.cash.util.MusicPlayer
import com.ec.easy.cash.util.ToastUtils
import com.ec.easy.cash.state.GameState as AccountRepository
import com.ec.easy.cash.viewholder.UserAwardViewHolder
import com.ec.easy.cash.viewmodel.AccountViewModel
import com.ec.easy.cash.viewmodel.GoldEggViewModel
import com.ec.easy.cash.widget.CRAwardLayout
import com.ec.easy.cash.widget.ECHugeButton
import com.ec.easy.cash.widget.RFAwardWidget
import com.ec.easy.cash.widget.RecyclerItemClickListener
import com.ec.easy.cash.widget.TimeCountDownView
import com.ec.easy.commonlibs.display.DisplayUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Random
import kotlin.math.sqrt

class GoldEggActivity : BaseLoadingAct(), View.OnClickListener {
    /**
     * Message code for the pulse loop; DELAY is the gap in milliseconds between one pulse and the
     * next.
     */
    private val MSG_ANIMATE_EGG = 0x100
    private val DELAY = 2000L

    /**
     * Only used as the format argument of the more-taps button text; nothing in this class counts
     * against it.
     */
    private val VIDEO_COUNT = 3

    /**
     * Set true once the adapter has finished breaking the remaining eggs, and reset on every
     * status update. It stops updateLeftCount and onBackPressed from starting that sequence again.
     */
    private var mBrokenLeftAll = false
    /**
     * Free taps from the latest egg info; grid taps are rejected while this is zero or below.
     */
    private var mLeftCount = 0
    /**
     * Taken from eggInfo.index; when above zero the count-down panel offers the halve-time button.
     */
    private var mHalveCount = 0
    private var mEggInfo = EggStatus()
    private var mAdapter: GoldEggAdapter? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Adapter position of the egg being smashed, passed to smashEgg; -1 until the first tap.
     */
    private var mCurrentPosition = -1
    /**
     * One shared pulse animator built in initView and re-wired to a different egg on each pulse.
     */
    private lateinit var mEggAnimator: ValueAnimator
    private var mUserInfoHolder: UserAwardViewHolder? = null

    private val mEggViewModel by viewModels<GoldEggViewModel>()

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main looper.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // obj is null when the chosen position had no laid-out view; animateEgg then only
                // queues the next pulse.
                MSG_ANIMATE_EGG -> animateEgg(msg.obj as View?)
            }
        }
    }

    /**
     * True from the moment the hammer starts moving until resetHammer's return animation ends, so
     * only one smash runs at a time.
     */
    private var mIsStart = false
    private var mCurrentEgg: View? = null

    /**
     * 0 means play, 1 means count-down, anything else means finish, following the branches in the
     * status observer. mOldStatus holds the status of the panel last shown, so show events fire
     * only on a change.
     */
    private var mStatus = -1
    private var mOldStatus = -1

    /**
     * Created on the first raffle reward, then reused and only re-shown.
     */
    private var mRaffleRewardView: RFAwardWidget? = null

    /**
     * One-shot action run after the reward overlay finishes; see invokeAfterReward.
     */
    private var mUnitAfterReward:(()-> Unit)? = null

    /**
     * Cancels any queued pulse, pulses the given egg if it is enabled, then always queues the next
     * pulse at a random position. This keeps a single self-renewing loop running.
     */
    private fun animateEgg(ivEgg: View?) {
        mHandler.removeCallbacksAndMessages(null)
        if(ivEgg != null && ivEgg.isEnabled) {
            val view = ivEgg.findViewById<View>(com.easycash.luckyday.reward.money.R.id.km)
            // The animator is shared, so the previous egg's listeners are removed first; otherwise
            // the old egg would keep scaling along with the new one.
            mEggAnimator.removeAllUpdateListeners()
            mEggAnimator.removeAllListeners()
            mEggAnimator.addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    view.scaleX = 1.0F
                    view.scaleY = 1.0F
                }

                // With repeatCount 2 and REVERSE, the 500 ms run plays three times: up, down, up.
                // That is 1.5 s, under the 2 s DELAY, and it ends at 1.1, so the egg is eased back
                // to 1.0 here.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view.animate().scaleX(1.0F).scaleY(1.0F).start()
                }
            })
            mEggAnimator.addUpdateListener {
                val scale = it.animatedValue as Float
                view.scaleX = scale
                view.scaleY = scale
            }
            mEggAnimator.start()
        }

        // Set in initView, which onCreate runs before any observer can call this.
        val adapter = mAdapter!!
        val size = adapter.itemCount
        if(size > 0) {
            // pick a random egg to animate next
            val egg = mLayoutManager?.findViewByPosition(Random().nextInt(size))
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ANIMATE_EGG, egg), DELAY)
        }
    }

    /**
     * Hides the more-taps button and hammer and stops pulses, then lets the adapter animate the
     * remaining eggs. The sound, the view-model call and the flag come only in the adapter's
     * completion callback.
     */
    private fun brokenLeftAll() {
        findViewById<ECHugeButton>(R.id.mMoreEggBtn).visibility = View.GONE
        findViewById<ImageView>(R.id.mHammer).visibility = View.GONE
        mHandler.removeCallbacksAndMessages(null)
        mAdapter?.brokenLeftAll(findViewById(R.id.mEggRecyclerView)) {
            MusicPlayer.getInstance().playAlert()
            mEggViewModel.brokenLeftAll()
            mEggInfo?.let {
                EggEvents.showLeftShowAll()
            }
            mBrokenLeftAll = true
        }
    }

    /**
     * Must run before initViewModel: the observers there call animateEgg, which needs mAdapter,
     * mLayoutManager and mEggAnimator.
     */
    private fun initView() {
        mUserInfoHolder = UserAwardViewHolder(findViewById(R.id.mAwardBar))
        mUserInfoHolder?.setHeaderVisible(View.GONE)
        mLayoutManager = object: GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.mEggRecyclerView).layoutManager = mLayoutManager
        mAdapter = GoldEggAdapter(this)
        findViewById<RecyclerView>(R.id.mEggRecyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.mEggRecyclerView).
        addOnItemTouchListener(RecyclerItemClickListener(this, findViewById(R.id.mEggRecyclerView), onClick@{ view, pos ->
            if(mLeftCount <= 0) {
                if(mEggViewModel.canUnlock()) {
                    findViewById<ECHugeButton>(R.id.mMoreEggBtn).breathe(0)
                }
                return@onClick
            }
            onEggClick(view, pos)
        }))
        val color1 = ContextCompat.getColor(this, com.easycash.luckyday.reward.money.R.color.b0)
        val color2 = ContextCompat.getColor(this, com.easycash.luckyday.reward.money.R.color.az)
        // The vertical gradient runs from y 0 to the text size, so both colours span one line of
        // text.
        findViewById<TextView>(R.id.mFinishCountDown).paint.shader = LinearGradient(0F, 0F, 0F, findViewById<TextView>(R.id.mFinishCountDown).paint.textSize, color1, color2, Shader.TileMode.CLAMP)
        findViewById<TextView>(R.id.mFinishText).paint.shader = LinearGradient(0F, 0F, 0F, findViewById<TextView>(R.id.mFinishText).paint.textSize, color1, color2, Shader.TileMode.CLAMP)
        findViewById<ImageView>(R.id.mBack).setOnClickListener(this)
        findViewById<ECHugeButton>(R.id.mMoreEggBtn).setOnClickListener(this)
        findViewById<ECHugeButton>(R.id.mCoolBtn).setOnClickListener(this)
        // Pulse scales the egg image from 1.0 to 1.1.
        mEggAnimator = ValueAnimator.ofFloat(1.0F, 1.1F).apply {
            repeatCount = 2
            repeatMode = ValueAnimator.REVERSE
            duration = 500L
            interpolator = AccelerateInterpolator()
        }
    }

    /**
     * Wires every LiveData to the screen, then asks for the egg info. That request is sent only
     * when handleNetworkCheck returns false, the same condition onEggClick needs before a tap
     * proceeds.
     */
    private fun initViewModel() {
        val viewModel by viewModels<AccountViewModel>()

        viewModel.showCashLiveData.observe(this, Observer {
            mUserInfoHolder?.fillData("ec_page_egg")
        })
        viewModel.showCoinLiveData.observe(this, Observer {
            mUserInfoHolder?.fillData("ec_page_egg")
        })
        mEggViewModel.showLoadingLiveData.observe(this, Observer {
            if(it) showLoadingDialog() else hideLoadingDialog()
        })
        // Each new egg info replaces the local counts and grid data. The hammer is shown again
        // after brokenLeftAll hid it, and the pulse loop restarts.
        mEggViewModel.eggInfoLiveData.observe(this, Observer {
            mEggInfo = it
            mLeftCount = mEggInfo.freeTimes
            mHalveCount = mEggInfo.index
            mAdapter?.setData(mEggInfo.eggs)
            updateLeftCount()
            findViewById<ImageView>(R.id.mHammer).visibility = View.VISIBLE
            animateEgg(null)
        })
        // Events fire only on a status change, but the panel is redrawn on every emission.
        mEggViewModel.statusLiveData.observe(this, Observer {
            mStatus = it
            if(mStatus != mOldStatus) {
                if(it == 0) EggEvents.showEgg()
                else if(it == 1) EggEvents.showCoolDown()
            }
            if(it == 0) {
                showContent()
            } else if(it == 1) {
                showCountDown()
            } else {
                showFinish()
            }
            // Cleared so a later round can break its remaining eggs again.
            mBrokenLeftAll = false
        })
        mEggViewModel.eggRewardLiveData.observe(this, Observer {
            if(it != null) {
                showReward(it)
            }
        })

        if(!AppUtils.handleNetworkCheck(applicationContext)) {
            mEggViewModel.requestEggInfo()
        }

        // Warms up both reward slots used by the more-taps and halve-time buttons.
        AdSlot.getInstance(this, AdIds.REWARD_ID_19).preload()
        AdSlot.getInstance(this, AdIds.REWARD_ID_18).preload()
    }

    /**
     * The action is cleared after it runs, so one reward completion runs it at most once.
     */
    private fun invokeAfterReward() {
        mUnitAfterReward?.invoke()
        mUnitAfterReward = null
    }

    /**
     * Moves the hammer's top-left corner to the egg's top edge at its horizontal centre; eY adds
     * the hammer height only to cancel the one added to hY. Example: hammer at (600, 1200) with
     * height 150 and an egg at (100, 400) with width 200 give dX −400 and dY −800, about 894 px,
     * so the hammer animates for 1 s. Under 50 px it smashes at once.
     */
    private fun moveHammer() {
        val selectEgg = mCurrentEgg ?: return
        mIsStart = true
        val hammerLocation = IntArray(2)
        findViewById<ImageView>(R.id.mHammer).getLocationInWindow(hammerLocation)
        var hX = hammerLocation[0].toFloat()
        val hY = hammerLocation[1] + findViewById<ImageView>(R.id.mHammer).height
        val eggPoint = IntArray(2)
        selectEgg.getLocationInWindow(eggPoint)
        val eX = eggPoint[0] + selectEgg.width / 2f
        var eY = eggPoint[1] + findViewById<ImageView>(R.id.mHammer).height
        val dX = eX - hX
        val dY = (eY - hY).toFloat()
        val distance = sqrt(dX * dX + dY * dY)
        if(distance < 50) {
            smashHammer()
            return
        }
        findViewById<ImageView>(R.id.mHammer).animate().translationX(dX)
            .translationY(dY).setDuration(1000).withEndAction {
                smashHammer()
            }.start()
    }

    /**
     * Taps are dropped when the network check handles the tap or a smash is already running.
     * mCurrentEgg and mCurrentPosition must be set before moveHammer, which reads them.
     */
    private fun onEggClick(selectView: View, position: Int) {
        if(AppUtils.handleNetworkCheck(applicationContext)) {
            return
        }
        if(mIsStart) return
        mCurrentEgg = selectView
        mCurrentPosition = position
        if(mCurrentPosition < 0) return
        moveHammer()
        EventBus.getDefault().post(Value(25))
    }

    /**
     * mIsStart is cleared only when the return animation ends, so taps during the return are still
     * ignored.
     */
    private fun resetHammer() {
        findViewById<ImageView>(R.id.mHammer).animate().translationX(0f)
            .translationY(0f)
            .rotation(0f).withEndAction {
                mIsStart = false
            }.start()
    }

    private fun showContent() {
        // Drops the count-down observers added by showCountDown or showFinish, so hidden panels
        // stop updating.
        mEggViewModel.refreshTimeLiveData.removeObservers(this)
        // On low-density screens the grid gets 50 dp side margins and is pinned to the top, and
        // the more-taps button is shortened to 45 dp.
        if(AppUtils.isLowDensityScreen()) {
            var layoutParams = findViewById<RecyclerView>(R.id.mEggRecyclerView).
            layoutParams as ConstraintLayout.LayoutParams
            layoutParams.leftMargin = DisplayUtils.dpToPx(applicationContext, 50F)
            layoutParams.rightMargin = DisplayUtils.dpToPx(applicationContext, 50F)
            layoutParams.verticalBias = 0F
            findViewById<RecyclerView>(R.id.mEggRecyclerView).setLayoutParams(layoutParams)
            layoutParams = findViewById<ECHugeButton>(R.id.mMoreEggBtn).
            layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = DisplayUtils.dpToPx(applicationContext, 45F)
            layoutParams.topMargin = DisplayUtils.dpToPx(applicationContext, 5F)
            findViewById<ECHugeButton>(R.id.mMoreEggBtn).setLayoutParams(layoutParams)
        }
        findViewById<View>(R.id.mContentContainer).visibility = View.VISIBLE
        findViewById<View>(R.id.mCountDownContainer).visibility = View.GONE
        findViewById<View>(R.id.mFinishContainer).visibility = View.GONE
        updateLeftCount()
        animateEgg(null)
        mOldStatus = mStatus
    }

    /**
     * Stops pulses and shows the wait panel. Remaining time arrives in milliseconds and is shown
     * in whole seconds; for example 9500 ms shows 9 and also hides the halve button, because under
     * 10 s is left.
     */
    private fun showCountDown() {
        mHandler.removeCallbacksAndMessages(null)
        findViewById<View>(R.id.mCountDownContainer).visibility = View.VISIBLE
        findViewById<View>(R.id.mContentContainer).visibility = View.GONE
        findViewById<View>(R.id.mFinishContainer).visibility = View.GONE
        mEggViewModel.refreshTimeLiveData.observe(this, Observer {
            findViewById<TimeCountDownView>(R.id.mEggCountDown).setTimeInSeconds(it/ 1000)
            if(it < 10 * 1000) {
                findViewById<ECHugeButton>(R.id.mCoolBtn).visibility = View.GONE
            }
        })
        // The halve button depends only on mHalveCount, and its event fires only when the status
        // has just changed.
        if(mHalveCount > 0) {
            findViewById<ECHugeButton>(R.id.mCoolBtn).visibility = View.VISIBLE
            if(mStatus != mOldStatus) {
                EggEvents.showHalveTime()
            }
        } else {
            findViewById<ECHugeButton>(R.id.mCoolBtn).visibility = View.GONE
        }
        mOldStatus = mStatus
    }

    /**
     * Stops pulses and shows the finish panel with the remaining time as zero-padded hours and
     * minutes. Example: 3,725,000 ms gives h 1 and m 2, shown as "01 : 02".
     */
    private fun showFinish() {

        mHandler.removeCallbacksAndMessages(null)
        findViewById<View>(R.id.mFinishContainer).visibility = View.VISIBLE
        findViewById<View>(R.id.mContentContainer).visibility = View.GONE
        findViewById<View>(R.id.mCountDownContainer).visibility = View.GONE

        mEggViewModel.refreshTimeLiveData.observe(this, Observer {
            val h = it / (60 * 60 * 1000)
            val m = (it % (60 * 60 * 1000)) / (60 * 1000)
            findViewById<TextView>(R.id.mFinishCountDown).text = "${if(h < 10) "0$h" else "$h"} : ${if(m < 10) "0$m" else "$m"}"
        })
        mOldStatus = mStatus
    }

    /**
     * Plays the animation for one reward type, then runs the pending after-reward action when the
     * overlay finishes. The raffle overlay runs it only when it is clicked, and other types run it
     * at once.
     */
    private fun showReward(reward: SpinReward) {
        when (reward.rewardType) {
            // coins
            1 -> {
                // gold is stored as the new total. The animation counts from total minus rewardNum
                // up to total; for example a total of 1500 with rewardNum 100 counts 1400 to 1500.
                // The -1 values leave the cash pair unused.
                AccountRepository.getInstance().setCoins(reward.gold)
                val max = AccountRepository.getInstance().coins
                findViewById<CRAwardLayout>(R.id.mAnimLayout).setAwards(max - reward.rewardNum.toInt(), max, -1f, -1f)
                findViewById<CRAwardLayout>(R.id.mAnimLayout).visibility = View.VISIBLE
                MusicPlayer.getInstance().playLose()
                findViewById<CRAwardLayout>(R.id.mAnimLayout).startCoinFlyAnim(object : CRAwardLayout.AwardCallback{
                    override fun onFinished() {
                        AccountRepository.getInstance().setDuration(AccountRepository.getInstance().coins)
                        AccountRepository.getInstance().setCashRate(AccountRepository.getInstance().cash)
                        findViewById<CRAwardLayout>(R.id.mAnimLayout).visibility = View.GONE
                        invokeAfterReward()
                    }
                })
            }
            // cash
            2 -> {
                // Same pattern as coins, but dollar is the new cash total and the coin pair is
                // passed as -1.
                AccountRepository.getInstance().setCash(reward.dollar)
                val currentCash = AccountRepository.getInstance().cash
                findViewById<CRAwardLayout>(R.id.mAnimLayout).setAwards(-1, -1, currentCash - reward.rewardNum.toFloat(), currentCash)
                findViewById<CRAwardLayout>(R.id.mAnimLayout).visibility = View.VISIBLE
                MusicPlayer.getInstance().playLose()
                findViewById<CRAwardLayout>(R.id.mAnimLayout).startCashFlyAnim(object: CRAwardLayout.AwardCallback{
                    override fun onFinished() {
                        AccountRepository.getInstance().setDuration(AccountRepository.getInstance().coins)
                        AccountRepository.getInstance().setCashRate(AccountRepository.getInstance().cash)
                        findViewById<CRAwardLayout>(R.id.mAnimLayout).visibility = View.GONE
                        invokeAfterReward()
                    }
                })
            }
            // raffle tickets
            4, 5, 6 -> {
                if(mRaffleRewardView == null) {
                    val rfAwardWidget = RFAwardWidget(this)
                    rfAwardWidget.setOnClickCallback {
                        invokeAfterReward()
                    }
                    mRaffleRewardView = rfAwardWidget
                    val params = ConstraintLayout.LayoutParams(0, 0)
                    params.topToTop = 0
                    params.bottomToBottom = 0
                    params.leftToLeft = 0
                    params.rightToRight = 0
                    findViewById<ConstraintLayout>(R.id.mContainer).addView(mRaffleRewardView, params)
                }
                mRaffleRewardView?.setRaffleCount(reward.rewardNum.toInt())
                mRaffleRewardView?.visibility = View.VISIBLE
                MusicPlayer.getInstance().playLose()
                EventBus.getDefault().post(Value(25))
                EventBus.getDefault().post(Value(19))
            }
            else -> {
                invokeAfterReward()
            }
        }
        // Runs for every reward type, including the fallback branch.
        EggEvents.clickEggButton()
    }

    /**
     * The pivot is set to the hammer's bottom-right corner, so it swings about that point: 60°
     * over 300 ms and back over 300 ms. Only after the full swing are pulses stopped and the smash
     * request sent.
     */
    private fun smashHammer() {
        findViewById<ImageView>(R.id.mHammer).pivotX = findViewById<ImageView>(R.id.mHammer).width.toFloat()
        findViewById<ImageView>(R.id.mHammer).pivotY = findViewById<ImageView>(R.id.mHammer).height.toFloat()
        findViewById<ImageView>(R.id.mHammer).animate().rotation(60F).setDuration(300).
        setInterpolator(AccelerateDecelerateInterpolator()).withEndAction {
            findViewById<ImageView>(R.id.mHammer).animate().rotation(0F).setDuration(300).
            setInterpolator(AccelerateDecelerateInterpolator()).withEndAction {
                resetHammer()
                mHandler.removeCallbacksAndMessages(null)
                mEggAnimator.cancel()
                MusicPlayer.getInstance().playAlert()
                mEggViewModel.smashEgg(mCurrentPosition)
            }
        }.start()
    }

    /**
     * Refreshes the free-tap label and decides the next step. With taps left, the button is
     * hidden. With none left, the button is shown if more can be unlocked; if not, breaking the
     * remaining eggs is queued after the next reward.
     */
    private fun updateLeftCount() {
        findViewById<TextView>(R.id.mFreeCount).text = getString(com.easycash.luckyday.reward.money.R.string.bq, mLeftCount)
        if(mLeftCount <= 0 && !mBrokenLeftAll) {
            if(mEggViewModel.canUnlock()) {
                findViewById<ECHugeButton>(R.id.mMoreEggBtn).visibility = View.VISIBLE
                findViewById<ECHugeButton>(R.id.mMoreEggBtn).setText(getString(com.easycash.luckyday.reward.money.R.string.br, VIDEO_COUNT))
                if(mStatus == 0) {
                    EggEvents.showMoreTimes()
                }
            } else {
                // No free taps are left and no more can be unlocked. The next reward's completion
                // breaks all remaining eggs 2 s later. invokeAfterReward clears this, so it runs
                // once; a new round's count (below) clears it unrun.
                mUnitAfterReward = {
                    findViewById<RecyclerView>(R.id.mEggRecyclerView).postDelayed(Runnable {
                        brokenLeftAll()
                    }, 2000)
                }
            }
        } else {
            // Taps are available again, so any queued break-all action is discarded without
            // running.
            findViewById<ECHugeButton>(R.id.mMoreEggBtn).visibility = View.GONE
            mUnitAfterReward = null
        }
    }

    /**
     * Plays reward slot 18. Only a verified close calls watchAd; on success the new free times and
     * unlockTimes − 1 go to the view model, which re-emits egg info. Failed loads and unverified
     * closes do nothing.
     */
    private fun viewVideoForMore() {
        val adSlot = AdSlot.getInstance(this, AdIds.REWARD_ID_18)
        adSlot.load(object: AdCallback {
            override fun onFailed() {

            }

            override fun onClosed(verified: Boolean) {
                if(verified) {
                    showLoadingDialog()
                    val service = ApiCaller.getService()
                    ApiCaller.enqueueRequest(service.watchAd(), object : ApiCallback<FreeTimes> {
                        override fun onSuccess(obj: FreeTimes?) {
                            hideLoadingDialog()
                            findViewById<ECHugeButton>(R.id.mMoreEggBtn).visibility = View.GONE
                            if(obj != null) {
                                mEggViewModel.updateFreeTimes(obj.freeTimes, mEggInfo.unlockTimes - 1)
                            }
                        }

                        override fun onFailure(t: Throwable?) {
                            ToastUtils.showLongToast(applicationContext, com.easycash.luckyday.reward.money.R.string.ge)
                            hideLoadingDialog()
                        }
                    })
                }
            }
        })
    }

    /**
     * Back leaves at once, except in the play state with no taps left and eggs not yet broken.
     * There the first press breaks the remaining eggs and a later press leaves. Pulses are stopped
     * in every case.
     */
    override fun onBackPressed() {
        mHandler.removeCallbacksAndMessages(null)
        if(mStatus != 0) {
            super.onBackPressed()
            return
        }
        if(mLeftCount > 0) {
            super.onBackPressed()
            return
        }
        if(!mBrokenLeftAll) {
            brokenLeftAll()
            return
        }
        super.onBackPressed()
    }

    /**
     * Drops any queued pulse message so none arrives after release.
     */
    override fun releaseAction() {
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Matches the clicked view by identity against freshly looked-up views.
     */
    override fun onClick(v: View?) {
        when(v) {
            findViewById<ImageView>(R.id.mBack) -> onBackPressed()

            findViewById<ECHugeButton>(R.id.mMoreEggBtn) -> {
                EggEvents.clickMoreTimes()
                findViewById<ECHugeButton>(R.id.mMoreEggBtn).clearAnimation()
                viewVideoForMore()
            }
            // Halve-time runs only with network and after a verified close of reward slot 18's
            // sibling slot 19. Each way of failing is reported with its own reason string.
            findViewById<ECHugeButton>(R.id.mCoolBtn) -> {
                EggEvents.clickHalveTime()
                if(AppUtils.handleNetworkCheck(applicationContext)) {
                    EggEvents.failHalveTime("ec_no_net")
                    return
                }
                val adSlot = AdSlot.getInstance(this, AdIds.REWARD_ID_19)
                adSlot.load(object: AdCallback {
                    override fun onFailed() {
                        EggEvents.failHalveTime("ec_ad_load_fail")
                    }

                    override fun onClosed(verified: Boolean) {
                        if(verified) {
                            mEggViewModel.halveEggTime()
                        } else {
                            EggEvents.failHalveTime("ec_ad_verify_fail")
                        }
                    }
                })
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(Intent(context, GoldEggActivity::class.java)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView looks up its views.
        setContentView(com.easycash.luckyday.reward.money.R.layout.aa)
        initView()
        initViewModel()
    }

    /**
     * Receives events only while this object is registered with EventBus. Code 28 replays the
     * count-down animation, and other codes are ignored.
     */
    @Subscribe
    fun onEvent(event: Value) {
        when (event.code) {
            28 -> {
                findViewById<TimeCountDownView>(R.id.mEggCountDown).playAnimation()
            }
        }
    }
}
