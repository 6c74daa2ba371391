/*
 * Shows the result screen for one answered quiz question: correct, wrong or timed out. The answer
 * type comes from an int extra that startQuiz puts in the launch intent. onCreate reads the launch
 * extras into fields, draws the matching state, advances daily counters and tasks when mDuplicate
 * is false, and preloads ads. The large button loads a rewarded ad. When that ad closes with true,
 * onVerify posts a server claim and passes the returned amount to onReward, which either signals a
 * retry or adds coins. Each way out calls setResult with RESULT_OK and mResultData, whose extras
 * tell the caller to advance, retry or show a dialog, or carry nothing when it is still null.
 */
package com.ec.easy.cash.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.ECApplication
import com.ec.easy.cash.ads.AdCallback
import com.ec.easy.cash.ads.AdIds
import com.ec.easy.cash.ads.AdReporter
import com.ec.easy.cash.ads.AdSlot
import com.ec.easy.cash.analytics.DailyEventLogger
import com.ec.easy.cash.analytics.PageEvents
import com.ec.easy.cash.call.ApiCallback
import com.ec.easy.cash.call.ApiCaller
import com.ec.easy.cash.call.bean.ECQGI
import com.ec.easy.cash.call.bean.RewardInfo
import com.ec.easy.cash.call.response.ApiError
import com.ec.easy.cash.dialog.ActionDialog
import com.ec.easy.cash.quiz.QuizEvents
import com.ec.easy.cash.state.GameState as AccountRepository
import com.ec.easy.cash.state.TaskState
import com.ec.easy.cash.util.AppPrefs
import com.ec.easy.cash.util.KvPrefs
import com.ec.easy.cash.util.AppUtils
import com.ec.easy.cash.util.DateUtils
import com.ec.easy.cash.util.MusicPlayer
import com.ec.easy.cash.util.ToastUtils
import com.ec.easy.cash.widget.ECGradientTV
import com.ec.easy.cash.widget.ECHugeButton
import com.ec.easy.commonlibs.display.DisplayUtils

import app.ads.manager.IntegratedAdView

import retrofit2.Call

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

class ECansa : BaseLoadingAct(), View.OnClickListener {

    /**
     * A single stateless listener, reused by every coins dialog, whose only action is to dismiss
     * the dialog that was clicked.
     */
    private object DismissListener : ActionDialog.ButtonClickListener {
        override fun onClick(dialog: ActionDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Picks the rewarded ad slot used for loading, preloading and no-network reporting. Any type
     * other than correct or wrong, timeout included, falls through to REWARD_ID_3.
     */
    private fun getAnswerSid(): Long {
        return when (mAnswerType) {
            ANSWER_CORRECT -> AdIds.REWARD_ID_1
            ANSWER_WRONG -> AdIds.REWARD_ID_2
            else -> AdIds.REWARD_ID_3
        }
    }
    /**
     * Gives the page name passed to QuizEvents, using the same mapping as getAnswerSid, so any
     * unknown type is logged as a timeout.
     */
    private fun getResource(): String {
        return when (mAnswerType) {
            ANSWER_CORRECT -> QuizEvents.pageAnswerCorrect
            ANSWER_WRONG -> QuizEvents.pageAnswerWrong
            else -> QuizEvents.pageAnswerTimeout
        }
    }

    companion object {
        /**
         * These keys are shared by startQuiz and onCreate. If one side is renamed and the other is
         * not, onCreate silently falls back to its defaults.
         */
        private const val KEY_INDEX = "ec_k_index"
        private const val KEY_ANSWER_TYPE = "ec_k_type"
        private const val KEY_ANSWER_AMOUNT = "ec_k_amount"
        private const val KEY_GUIDE_QUESTION = "ec_k_guide_guide_question"

        /**
         * onCreate's when handles only 0, 1 and 2. Any other value draws none of the three states,
         * yet it is still treated as a timeout for ads and events.
         */
        const val ANSWER_CORRECT: Int = 0
        const val ANSWER_TIMEOUT: Int = 2
        const val ANSWER_WRONG: Int = 1

        private const val KEY_QUESTION_LIST_ITEM = "ec_k_question_list_item"

        const val RESULT_NEXT = "ec_k_next"

        /**
         * Serves two purposes: it is the launch extra that enables retry, and it is the result
         * flag that onReward returns when a retry was earned.
         */
        const val RESULT_RETRY = "ec_k_retry"

        const val RESULT_SHOW_DIALOG = "ec_k_show_dialog"
        const val RESULT_NEXT_INDEX = "ec_k_next_index"

        /**
         * A null activity does nothing. The list item is added only when it is non-null, so
         * onCreate reads it back as null. The caller receives request code 100 in its result
         * callback.
         */
        @JvmStatic
        fun startQuiz(activity: Activity?, index: Int, answerType: Int, rewardAmount: Float = 0f, questionListItem: ECQGI? = null, isGuideQuestion: Boolean = false, canRetry: Boolean = false) {
            activity?.let {
                val intent = Intent(it, ECansa::class.java)
                intent.putExtra(KEY_INDEX, index)
                intent.putExtra(KEY_ANSWER_TYPE, answerType)
                intent.putExtra(KEY_ANSWER_AMOUNT, rewardAmount)
                intent.putExtra(KEY_GUIDE_QUESTION, isGuideQuestion)
                intent.putExtra(RESULT_RETRY, canRetry)
                if (questionListItem != null) {
                    intent.putExtra(KEY_QUESTION_LIST_ITEM, questionListItem)
                }
                it.startActivityForResult(intent, 100)
            }
        }
    }

    /**
     * The default of 0 equals ANSWER_CORRECT, and onCreate also uses 0 as its fallback, so a
     * missing extra shows the correct screen.
     */
    private var mAnswerType: Int = 0
    private var mCanRetry = false
    private var mCoinCountAnimator: ValueAnimator? = null
    /**
     * True when the question is neither a guide question nor retry-enabled. showCorrect then hides
     * the double button, and onCreate skips the counters and task progress.
     */
    private var mDuplicate = false
    private var mIsGuideQuestion = false
    private var mIsShowBoxRewardPage = false
    private var mQuestionIndex: Int = 0
    private var mQuestionListItem: ECQGI? = null
    /**
     * Stays null until an exit path fills it in. A plain back press therefore returns RESULT_OK
     * with no data.
     */
    private var mResultData: Intent? = null
    private var mRewardAmount = 0.0f
    private val mHandler = Handler()

    /**
     * Cancels the coin animator so its update listener stops writing to the view, and clears every
     * pending callback on mHandler.
     */
    override fun releaseAction() {
        if (mCoinCountAnimator != null) {
            mCoinCountAnimator!!.cancel()
        }
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Keeps a daily-capped counter. Example with a limit of 3: on the same day with the count
     * already at 3, it returns without incrementing. On a new day it resets and then increments to
     * 1. If the config disables the dialog, nothing is touched.
     */
    private fun increaseQuizAnsweredCount() {
        val config = AppPrefs.getFecBean()
        if (!config.isDialogEnabled) {
            return
        }
        val lastTime = KvPrefs.getQuickAdStartTime()
        val lastCalender = Calendar.getInstance()
        lastCalender.timeInMillis = lastTime
        if (DateUtils.isSameDay(lastCalender, Calendar.getInstance())) {
            if (KvPrefs.getQuickAdShowCount() >= config.dialogShowLimit) {
                return
            }
        } else {
            KvPrefs.resetQuickAdShowCount()
        }
        KvPrefs.incrementQuickAdCount()
    }

    /**
     * Without mQuestionListItem the question is not treated as the last of a group. Example:
     * startIndex 10, total 5, index 14 gives 15 == 15, so it is the last question.
     */
    private fun isQuizGroupLast(): Boolean {
        val i = mQuestionIndex + 1
        val item = mQuestionListItem ?: return false
        return i == item.startIndex + item.total
    }

    /**
     * The same button is double coins on a correct answer and retry otherwise. The click event is
     * logged before the network check. A true result from handleNetworkCheck takes the no-network
     * path, so no ad is loaded.
     */
    private fun onActionClick() {
        if (mAnswerType == ANSWER_CORRECT) {
            QuizEvents.clickAnswerCorrect()
            DailyEventLogger.logFirstAndSecondDay("ecaf_answer_double_coin_click")
        } else if (mCanRetry) {
            QuizEvents.clickRetry(getResource())
        }
        if (AppUtils.handleNetworkCheck(applicationContext)) {
            if (mAnswerType == ANSWER_CORRECT) {
                QuizEvents.failAnswerCorrect("ec_no_net")
                DailyEventLogger.logFirstAndSecondDay("ecaf_answer_double_coin_fail")
            } else {
                QuizEvents.failRetry(getResource(), "ec_no_net")
            }

            AdReporter.reportNoNetwork(getAnswerSid())
        } else {
            // Only onClosed(true) goes on to server verification. onClosed(false) shows a toast
            // and logs a verify failure, and onFailed logs a load failure only. A wrong answer
            // without retry logs none of these events.
            AdSlot.getInstance(this, getAnswerSid())
                .load(object : AdCallback {
                    override fun onClosed(z: Boolean) {
                        if (z) {
                            onVerify()
                            return
                        }
                        ToastUtils.showShortToast(this@ECansa, R.string.ad)
                        if (mAnswerType == ANSWER_CORRECT) {
                            QuizEvents.failAnswerCorrect("ec_ad_verify_fail")
                            DailyEventLogger.logFirstAndSecondDay("ecaf_answer_double_coin_fail")
                        } else {
                            QuizEvents.failRetry(getResource(), "ec_ad_verify_fail")
                        }

                    }

                    override fun onFailed() {
                        if (mAnswerType == ANSWER_CORRECT) {
                            QuizEvents.failAnswerCorrect("ec_ad_load_fail")
                            DailyEventLogger.logFirstAndSecondDay("ecaf_answer_double_coin_fail")
                        } else {
                            QuizEvents.failRetry(getResource(), "ec_ad_load_fail")
                        }
                    }

                })
        }

    }

    /**
     * A guide question always reports next index 0. Otherwise the prefix increment changes the
     * field and returns it, so index 4 reports 5.
     */
    private fun onNextQuiz() {
        val intent = Intent()
        intent.putExtra(RESULT_NEXT, true)
        intent.putExtra(RESULT_NEXT_INDEX, if (mIsGuideQuestion) 0 else (++mQuestionIndex))
        mResultData = intent
        setResult(Activity.RESULT_OK, mResultData)
        finish()
    }

    /**
     * The amount is truncated to whole coins, so 12.9 adds 12 coins, while addQuestReward stores
     * the unrounded 12.9.
     */
    private fun onReward(amount: Float) {
        val i = amount.toInt()
        // -1 marks a retry instead of a coin reward
        if (i == -1) {
            QuizEvents.successRetry(getResource())
            val intent = Intent()
            intent.putExtra(RESULT_RETRY, true)
            mResultData = intent
            setResult(Activity.RESULT_OK, mResultData)
            finish()
            return
        }
        if (mQuestionListItem != null) {
            KvPrefs.addQuestReward(mQuestionListItem!!.cardIndex, amount)
        }
        AccountRepository.getInstance().addCoinIncrement(i)
        // The button is disabled and hidden so the reward cannot be claimed twice from this
        // screen.
        findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).isEnabled = false
        findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).visibility = View.GONE
        findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).requestLayout()
        if (mAnswerType == ANSWER_CORRECT) {
            QuizEvents.successAnswerCorrect()
            DailyEventLogger.logFirstAndSecondDay("ecaf_answer_double_coin_success")
            // Counts the coin text up from the base amount to double over one second, for example
            // 50 to 100. The animator is kept so releaseAction can cancel it.
            val animator = ValueAnimator.ofFloat(amount, (amount * 2).toFloat())
            animator.duration = 1000L
            animator.addUpdateListener { animation ->
                val floatValue = animation.animatedValue as Float
                findViewById<ECGradientTV>(R.id.mCoinCountTv).text =
                    getString(R.string.f5, floatValue.toInt().toString())
            }
            animator.start()
            mCoinCountAnimator = animator
            return
        }
        // Wrong and timeout claims that are not retries end in a dialog showing the coins.
        showCoinsDialog(i)
    }

    private fun showCoinsDialog(i: Int) {
        val builder = ActionDialog.ActionDialogBuilder(this)
        builder.setButtonVisible(true)
        builder.setIconRes(R.drawable.jz)
        builder.setTitle(getString(R.string.df, i.toString()))
        builder.setButtonTextRes(R.string.bb)
        builder.setPositiveListener(DismissListener)
        builder.create().showWithAnimation()
    }

    /**
     * When the answers that the cumulative task counts reach a quiz pool entry's id, the entry's coins are
     * offered; the count passes each number once, so each entry is offered once.
     */
    private fun showAnswerTimesReward() {
        // The answer count is null when the task data or its cumulativeAnswer entry is missing.
        // The ECcra callback's coins are truncated to Int, added to the account and shown in the
        // coins dialog.
        val answers = TaskState.getInstance().taskLive.value?.seniorReward?.get("cumulativeAnswer")?.currentTimes
        val entry = AppPrefs.getQuizPool().firstOrNull { it.id == answers } ?: return
        ECcra.start(this, entry) { coins ->
            AccountRepository.getInstance().addCoinIncrement(coins.toInt())
            showCoinsDialog(coins.toInt())
        }
    }

    /**
     * Shows a loading dialog that both callbacks hide. showCorrect clears mCanRetry, so a correct
     * answer always reaches claimEnterReward with 5. Wrong and timeout use 3 and 4 unless retry is
     * enabled, in which case claimRetryReward is used. A guide question ignores all of these.
     */
    private fun onVerify() {
        showLoadingDialog()
        val submitGuide: Call<ApiError<RewardInfo>> =
            if (mIsGuideQuestion) ApiCaller.getService().fetchNewUserWatchVideo() else {
                val i = if (mAnswerType == ANSWER_CORRECT) {
                    5
                } else {
                    if (mAnswerType == ANSWER_WRONG) 3 else 4
                }
                if (mCanRetry) ApiCaller.getService()
                    .claimRetryReward(1, 33, mQuestionIndex, true) else ApiCaller.getService()
                    .claimEnterReward(1, i, mQuestionIndex, null)
            }
        ApiCaller.enqueueRequest(submitGuide, object : ApiCallback<RewardInfo> {
            // If handleEcException returns false, a generic toast is shown. Failure events are
            // logged only for correct answers or retries.
            override fun onFailure(e: Throwable?) {
                hideLoadingDialog()
                if (!AppUtils.handleEcException(this@ECansa, e)) {
                    ToastUtils.showShortToast(this@ECansa, R.string.ge)
                }
                when {
                    mAnswerType == ANSWER_CORRECT -> {
                        QuizEvents.failAnswerCorrect("ec_resp_error")
                        DailyEventLogger.logFirstAndSecondDay("ecaf_answer_double_coin_fail")
                    }
                    mCanRetry -> {
                        QuizEvents.failRetry(getResource(), "ec_resp_error")
                    }
                }
            }

            override fun onSuccess(result: RewardInfo?) {
                hideLoadingDialog()
                // A null body hides the loading dialog but grants nothing and does not finish the
                // screen.
                if (result != null) {
                    // The server's balances; onReward adds the reward amount as a coin increment.
                    AccountRepository.getInstance().setCoins(result.gold)
                    AccountRepository.getInstance().setCash(result.dollar)
                    onReward(result.rewardNums)
                }
            }
        })
    }

    /**
     * Clearing mCanRetry makes the button mean double coins from here on, both in onActionClick
     * and in onVerify.
     */
    private fun showCorrect() {
        mCanRetry = false
        MusicPlayer.getInstance().playClick()
        findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).text = getString(R.string.b8)
        findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).visibility =
            if (mDuplicate) View.GONE else View.VISIBLE
        findViewById<ECGradientTV>(R.id.mCoinCountTv).visibility = View.VISIBLE
        findViewById<ECGradientTV>(R.id.mCoinTipTv).visibility = View.VISIBLE
        // With rewardType 2 the cash layout is shown. The double button is hidden even when
        // mDuplicate is false, and the continue text is widened to 176dp.
        if (mQuestionListItem?.rewardType == 2) {
            DailyEventLogger.logFirstAndSecondDay("ecaf_answer_correct_cash_show")
            findViewById<ECGradientTV>(R.id.mCoinCountTv).text =
                getString(R.string.f3, mRewardAmount.toString())
            findViewById<ECGradientTV>(R.id.mCoinTipTv).text = getString(R.string.f6)
            findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).visibility = View.GONE
            findViewById<ImageView>(R.id.mStatusIv).setImageResource(R.drawable.pg)
            val params = findViewById<TextView>(R.id.mContinueTv).layoutParams as ConstraintLayout.LayoutParams
            params.width = DisplayUtils.dpToPx(applicationContext, 176f)
            findViewById<TextView>(R.id.mContinueTv).layoutParams = params
        } else {
            DailyEventLogger.logFirstAndSecondDay("ecaf_answer_correct_coin_show")
            findViewById<ECGradientTV>(R.id.mCoinCountTv).text = getString(
                R.string.f5,
                mRewardAmount.toInt().toString()
            )

            findViewById<ECGradientTV>(R.id.mCoinTipTv).text = getString(R.string.f7)
            val coinsPerDollar = AppPrefs.getCoinsPerDollar()
            val coins = AccountRepository.getInstance().coins
            // Floors to two decimals. For example, 1234 / 1000 gives "1.23". A zero coinsPerDollar
            // makes BigDecimal.divide throw ArithmeticException.
            val dollars = BigDecimal(coins).divide(BigDecimal(coinsPerDollar), 2, RoundingMode.FLOOR).toPlainString()

            // In Kotlin "$$dollars" is a literal dollar sign followed by the value, so the text
            // receives "$1.23".
            findViewById<TextView>(R.id.mTransform).text =
                getString(R.string.b0, coins.toString(), "$$dollars")
            findViewById<TextView>(R.id.mTransform).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mStatusIv).setImageResource(R.drawable.je)
        }

        // The base amount is credited to the card here. A later successful double credits
        // onReward's amount to the same card again.
        if (mQuestionListItem != null) {
            KvPrefs.addQuestReward(mQuestionListItem!!.cardIndex, mRewardAmount)
        }
        showQuizBox()
    }

    /**
     * Acts only when the REWARD_ID_10 impression counter is at its limit and the account has
     * locks. onCreate records an impression before calling showCorrect, so the current screen is
     * counted. Without a list item the counter is not reset and stays at the limit.
     */
    private fun showQuizBox() {
        if (AppPrefs.isAdImpressionLimitReached(AdIds.REWARD_ID_10.toString())) {
            if (AccountRepository.getInstance().hasLocks()) {
                val listItem: ECQGI? = mQuestionListItem
                if (listItem != null) {
                    mIsShowBoxRewardPage = true
                    ECqba.start(this, mQuestionIndex, listItem.cardIndex)
                    AppPrefs.resetAdImpressions(AdIds.REWARD_ID_10.toString())
                }
            }
        }
    }


    /**
     * Differs from showWrong only in the error text. The retry button is shown only when mCanRetry
     * is true. Otherwise it is hidden, and the screen can only be left through continue, pause or
     * back.
     */
    private fun showTimeout() {
        MusicPlayer.getInstance().playCoin()
        findViewById<ImageView>(R.id.mStatusIv).setImageResource(R.drawable.jg)
        findViewById<TextView>(R.id.mErrorTv).text = getString(R.string.aq)
        findViewById<TextView>(R.id.mErrorTv).visibility = View.VISIBLE
        if (mCanRetry) {
            findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).text = getString(R.string.bg)
            findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).visibility = View.VISIBLE
            QuizEvents.showRetry(getResource())
            return
        }
        findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).visibility = View.GONE
    }

    private fun showWrong() {
        MusicPlayer.getInstance().playCoin()
        findViewById<ImageView>(R.id.mStatusIv).setImageResource(R.drawable.jg)
        findViewById<TextView>(R.id.mErrorTv).text = getString(R.string.ar)
        findViewById<TextView>(R.id.mErrorTv).visibility = View.VISIBLE
        if (mCanRetry) {
            findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).text = getString(R.string.bg)
            findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).visibility = View.VISIBLE
            QuizEvents.showRetry(getResource())
            return
        }
        findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).visibility = View.GONE
    }

    /**
     * On the last question, any earlier result data is replaced by the show-dialog flag. Otherwise
     * whatever mResultData holds is returned, which may be null.
     */
    override fun onBackPressed() {
        if (isQuizGroupLast()) {
            val intent = Intent()
            intent.putExtra(RESULT_SHOW_DIALOG, true)
            mResultData = intent
        }
        setResult(Activity.RESULT_OK, mResultData)
        super.onBackPressed()
    }

    /**
     * Views are matched by identity against findViewById. mContainer is registered as a listener
     * but matches no branch, so clicks on it do nothing.
     */
    override fun onClick(v: View) {
        if (v == findViewById<ECHugeButton>(R.id.mDoubleCoinBtn)) {
            onActionClick()
        } else if (v == findViewById<TextView>(R.id.mPauseTv)) {
            QuizEvents.clickPause(getResource())
            if (isQuizGroupLast()) {
                val intent = Intent()
                intent.putExtra(RESULT_SHOW_DIALOG, true)
                mResultData = intent
            }
            setResult(Activity.RESULT_OK, mResultData)
            finish()
        } else if (v == findViewById<TextView>(R.id.mContinueTv)) {
            // The last question exits with the show-dialog flag. Every other question goes to
            // onNextQuiz, sometimes after an ad.
            if (isQuizGroupLast()) {
                QuizEvents.clickExit(getResource())
                val intent = Intent()
                intent.putExtra(RESULT_SHOW_DIALOG, true)
                mResultData = intent
                setResult(Activity.RESULT_OK, mResultData)
                finish()
            } else {
                QuizEvents.clickNext(getResource())
                if (AppPrefs.isAdImpressionLimitReached(AdIds.ALT_ID_1001.toString())) {
                    // Once ALT_ID_1001 reaches its limit, the ad is skipped for correct answers
                    // and for questions without retry, and the reason is logged. A retry-enabled
                    // wrong or timeout answer resets the counter and shows the ad, and both
                    // closing and failing continue to the next question.
                    if (mAnswerType == ANSWER_CORRECT || !mCanRetry) {
                        if (mAnswerType == ANSWER_CORRECT) {
                            PageEvents.trackSkipReason("answer_correct")
                        } else if (!mCanRetry) {
                            PageEvents.trackSkipReason("has_retried")
                        }
                        onNextQuiz()
                    } else {
                        AppPrefs.resetAdImpressions(AdIds.ALT_ID_1001.toString())
                        AdSlot.getInstance(
                            this,
                            AdIds.ALT_ID_1001
                        ).show(object : AdCallback {
                            override fun onClosed(z: Boolean) {
                                onNextQuiz()
                            }

                            override fun onFailed() {
                                onNextQuiz()
                            }
                        })
                    }
                } else {
                    onNextQuiz()
                }
            }
        }
    }

    /**
     * The order matters. mDuplicate is computed from the raw retry extra before a guide question
     * forces mCanRetry to false, so a guide question is never a duplicate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a5)
        findViewById<ConstraintLayout>(R.id.mContainer).setOnClickListener(this)
        findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.mContinueTv).setOnClickListener(this)
        findViewById<TextView>(R.id.mPauseTv).setOnClickListener(this)
        mAnswerType = intent.getIntExtra(KEY_ANSWER_TYPE, 0)
        mQuestionIndex = intent.getIntExtra(KEY_INDEX, 0)
        mQuestionListItem =
            intent.getSerializableExtra(KEY_QUESTION_LIST_ITEM) as ECQGI?
        mRewardAmount = intent.getFloatExtra(KEY_ANSWER_AMOUNT, 0.0f)
        mIsGuideQuestion = intent.getBooleanExtra(KEY_GUIDE_QUESTION, false)
        mCanRetry = intent.getBooleanExtra(RESULT_RETRY, false)
        mDuplicate = !mIsGuideQuestion && !mCanRetry
        if (mIsGuideQuestion) {
            mCanRetry = false
        }
        // Recorded before showCorrect so that showQuizBox's limit check includes this screen.
        AppPrefs.recordAdImpression(AdIds.REWARD_ID_10.toString())
        when (mAnswerType) {
            ANSWER_CORRECT -> {
                showCorrect()
            }
            ANSWER_WRONG -> {
                showWrong()
            }
            ANSWER_TIMEOUT -> {
                showTimeout()
            }
        }
        // Runs after the state methods, which may have made the button visible, so the bypass
        // always wins.
        if (ECApplication.adsBypassed) {
            findViewById<ECHugeButton>(R.id.mDoubleCoinBtn).visibility = View.GONE
        }
        QuizEvents.showPage(getResource())
        if (isQuizGroupLast()) {
            findViewById<TextView>(R.id.mContinueTv).text = getString(R.string.al)
            QuizEvents.showExit(getResource())
        } else {
            findViewById<TextView>(R.id.mContinueTv).text = getString(R.string.ap)
            QuizEvents.showNext(getResource())
        }
        // showAnswerTimesReward runs after both task counters have been called, and only for
        // answers that are not duplicates.
        if (!mDuplicate) {
            increaseQuizAnsweredCount()
            AppPrefs.recordAdImpression(AdIds.ALT_ID_1001.toString())
            TaskState.getInstance().progressTask("dailyAnswer")
            TaskState.getInstance().progressTask("cumulativeAnswer")
            showAnswerTimesReward()
        }
        // Preloads the button's rewarded slot and the continue ad. The REWARD_ID_11 slot is
        // preloaded only for the last question of a group.
        AdSlot.getInstance(this, getAnswerSid()).preload()
        AdSlot.getInstance(this, AdIds.ALT_ID_1001).preload()
        if (isQuizGroupLast()) {
            AdSlot.getInstance(this, AdIds.REWARD_ID_11).preload()
        }
        // The ad group is made visible only when the banner is shown and the activity is not
        // finishing. Close and failure are no-ops that leave mAdGroup as it is.
        AdSlot.getInstance(this, AdIds.ALT_ID_3000_ALIAS)
            .showBannerWithCallback(this, findViewById<IntegratedAdView>(R.id.mAdView),
                object : AdCallback {
                    override fun onClosed(z: Boolean) {

                    }

                    override fun onFailed() {

                    }

                    override fun onShown() {
                        super.onShown()
                        if (isFinishing) {
                            return
                        }
                        findViewById<Group>(R.id.mAdGroup).visibility = View.VISIBLE
                    }
                })
    }

    override fun showInStatusBar(): Boolean {
        return true
    }
}
