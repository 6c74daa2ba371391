/*
 * Displays the numbers passed in the start intent as a row of number widgets and shows a countdown
 * driven by the reward state's live data. Creating the screen also fires the show-result event and
 * sets two preference flags. The continue button closes the screen.
 */
package com.ec.easy.cash.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import androidx.lifecycle.Observer
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.R.id
import com.ec.easy.cash.call.bean.ECLRB
import com.ec.easy.cash.lottery.LottoEvents
import com.ec.easy.cash.state.RewardState as LottoRepository
import com.ec.easy.cash.util.KvPrefs
import com.ec.easy.cash.widget.ECHugeButton
import com.ec.easy.cash.widget.LottoNumberWidget
import com.ec.easy.cash.widget.TimeCountDownView
import com.ec.easy.cash.widget.TopBar

class EClca : ECBaseActivity() {
    companion object LottoResultCompanion {
        private const val KEY_NUMBERS = "ec_k_numbers"

        @JvmStatic
        fun start(activity: Activity?, numbers: IntArray?) {
            activity?.startActivity(Intent(activity, EClca::class.java)
                    .putExtra(KEY_NUMBERS, numbers))
        }
    }

    private var mNumbers: IntArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ag)

        findViewById<TopBar>(id.mTitleBar).setTitle(getString(R.string.d2))

        mNumbers = intent.getIntArrayExtra(KEY_NUMBERS)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        // `last` is the index of the final number; with no numbers it is -1 and the loop below
        // does nothing. For example, 5 numbers give `last` 4: four spaces are added and only the
        // widget at index 4 is highlighted.
        val last = (mNumbers?.size ?: 0) - 1
        // Only the last number is highlighted; spaces go between the numbers
        mNumbers?.forEachIndexed { index, i ->
            findViewById<LinearLayout>(id.mLottoNumberParent).addView(LottoNumberWidget(this).apply { number = i; select = index == last })
            if (index < last) findViewById<LinearLayout>(id.mLottoNumberParent).addView(Space(this), params)
        }

        findViewById<ECHugeButton>(id.mContinueBtn).setOnClickListener { finish() }

        // Removing the observers already bound to this screen leaves a single observer updating
        // the countdown.
        LottoRepository.getInstance().rewardsLive.removeObservers(this)
        LottoRepository.getInstance().rewardsLive.observe(this, Observer<Array<ECLRB?>> {
            it ?: return@Observer
            // A null rewards array is skipped; otherwise the stored time is divided by 1000
            // because the view takes seconds.
            findViewById<TimeCountDownView>(id.mCountDownView).setTimeInSeconds(LottoRepository.getInstance().time / 1000)
        })

        LottoEvents.showResult()

        // Both flags are set on every creation of this screen.
        KvPrefs.setIpGuard(true)
        KvPrefs.setIpLimited(true)
    }

    override fun releaseAction() {}

    override fun showInStatusBar() = true
}
