/*
 * Runs one timed quiz question at a time. It fetches the question from the server, or builds it
 * locally for the guide question, plays an optional countdown, then shows the question with four
 * answers and submits the chosen answer or a give-up. The request-finished and countdown-finished
 * flags act as a rendezvous: whichever of the fetch and the countdown ends last calls prepare,
 * which loads any picture and then calls start. A Handler ticks the remaining time every 100 ms
 * until an answer is checked or the time runs out. Each outcome calls ECansa.startQuiz, and
 * onActivityResult then reads the returned extras to retry, move to the next question, show a
 * finish dialog or finish; onNext and onRetry reset the shared flags before the cycle repeats.
 */
package com.ec.easy.cash.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ec.easy.cash.ECApplication
import com.ec.easy.cash.R
import com.ec.easy.cash.ads.AdIds
import com.ec.easy.cash.ads.AdSlot
import com.ec.easy.cash.analytics.DailyEventLogger
import com.ec.easy.cash.call.ApiCaller
import com.ec.easy.cash.call.ApiCallback
import com.ec.easy.cash.call.ECException
import com.ec.easy.cash.call.bean.ECQGI
import com.ec.easy.cash.call.bean.QIB
import com.ec.easy.cash.call.bean.RewardInfo
import com.ec.easy.cash.state.GameState as AccountRepository
import com.ec.easy.cash.dialog.ECQFinishDialog
import com.ec.easy.cash.event.Value
import com.ec.easy.cash.http.ECGlide as GlideApp
import com.ec.easy.cash.quiz.QuizEvents
import com.ec.easy.cash.util.KvPrefs
import com.ec.easy.cash.util.AppUtils
import com.ec.easy.cash.util.MusicPlayer
import com.ec.easy.cash.util.ToastUtils
import com.ec.easy.cash.widget.AWidget
import com.ec.easy.cash.widget.AnswerProgressWidget
import com.ec.easy.cash.widget.TopBar
import com.ec.easy.commonlibs.display.DisplayUtils
import com.ec.easy.commonlibs.display.NetworkUtils
import com.easycash.luckyday.reward.money.R as AppR

import org.greenrobot.eventbus.EventBus

import java.text.DecimalFormat

class ECqa : BaseLoadingAct(), View.OnClickListener {
  private val MSG_PROGRESS = 0x100
  /**
   * Fifteen seconds split into 100 ms ticks gives 150 ticks per question.
   */
  private val TOTAL_TIME = 15 * 1000L
  private val INTERVAL = 100L
  /**
   * Delay before handleCountEnd runs after the countdown animation starts.
   */
  private val COUNT_DOWN_TIME = 3300L
  /**
   * Number of extra fetch attempts allowed after gateway timeouts; with 5, at most 6 requests go
   * out for one question.
   */
  private val RETRY_COUNT = 5

  /**
   * Cleared by onRetry, so a retried question submits true as the last argument of inspectAnswer,
   * where the first attempt submits false.
   */
  private var mCanRetry = true
  private var mShowCountDown = false
  /**
   * Set when the fetch has completed, successfully or not; handleCountEnd reads it to decide
   * whether it may proceed to prepare.
   */
  private var mIsRequestFinished = false
  /**
   * Set when the countdown ends before the fetch; the fetch callbacks read it to know they must
   * call prepare or finish themselves.
   */
  private var mIsCountDownFinished = false
  /**
   * Records that timeout ran while in the foreground, so onResume does not start the timeout
   * result a second time.
   */
  private var mIsTimeoutHandled = false
  /**
   * True once an answer is checked or the timeout is handled; onResume uses it to avoid resuming
   * the sound after the question is over.
   */
  private var mIsQuizDone = false
  private var mIsForeground = false
  private var mQuestionIndex = 0
  private var mQuestionListItem: ECQGI? = null
  private var mRequestRetryCount = 0
  private var mQuestion: QIB? = null
  private var mIsStarted = false
  /**
   * Remaining milliseconds, counted down from TOTAL_TIME; it is also submitted as the answer time.
   */
  private var mLeftTime = TOTAL_TIME
  private var mIsGuideQuestion = false
  private var mGuideHelper: GuideOverlay? = null
  private var mAnswers = listOf<AWidget>()

  private var mHandler = Handler(
    Handler.Callback {
      // Each tick takes 100 ms off the time, scales the progress bar and reward, and re-posts
      // itself until the time reaches zero. For example, after 30 ticks mLeftTime is 12000 and the
      // progress is 12000 / 15000 = 0.8.
      if (it.what == MSG_PROGRESS) {
        // decrement
        mLeftTime -= INTERVAL

        findViewById<AnswerProgressWidget>(
          R.id.mProgressBar,
        )
          .setProgress(mLeftTime * 1.0 / TOTAL_TIME)
        mQuestionListItem?.let { updateReward(it) }
        if (mLeftTime > 0) {
          it.target.sendEmptyMessageDelayed(MSG_PROGRESS, INTERVAL)
        } else {
          // At zero, the give-up is submitted first and then timeout decides whether to show the
          // result now or wait for onResume.
          giveUp()
          timeout()
        }
      }
      false
    },
  )

  companion object {
    const val KEY_QUESTION_LIST_ITEM = "ec_k_question_list_item"
    const val KEY_INDEX = "ec_k_index"
    const val KEY_SHOW_COUNT_DOWN = "ec_k_show_count_down"

    @JvmStatic
    fun start(context: Context?, index: Int, it: ECQGI?, showCountDown: Boolean) {
      // Same as launch; both ignore a null context.
      launch(context, index, it, showCountDown)
    }

    @JvmStatic
    fun launch(context: Context?, index: Int, it: ECQGI?, showCountDown: Boolean) {
      if (context != null) {
        val starter = Intent(context, ECqa::class.java)
        starter.putExtra(KEY_INDEX, index)
        starter.putExtra(KEY_QUESTION_LIST_ITEM, it)
        starter.putExtra(KEY_SHOW_COUNT_DOWN, showCountDown)
        context.startActivity(starter)
      }
    }
  }

  /**
   * Submits the tapped answer. All answers are disabled, and the ticking and the sound are stopped
   * before the request, so the time sent is frozen at the moment of the tap and no second tap can
   * submit again.
   */
  private fun checkAnswer(answer: AWidget) {
    // Returns without doing anything when handleNetworkCheck reports a problem, so the timer keeps
    // running.
    if (AppUtils.handleNetworkCheck(applicationContext)) {
      return
    }
    mAnswers.forEach { it.setEnabled(false) }
    answer.press()
    mHandler.removeCallbacksAndMessages(null)
    MusicPlayer.getInstance().pauseSound()

    mIsQuizDone = true

    // The guide question goes to submitFirstAnswer, with correctness judged locally by comparing
    // the answer keys. Every other question goes to inspectAnswer with the question id and
    // signature. The time is clamped to at least 1, so a real answer never sends 0 or the -1 used
    // by giveUp.
    var request = if (mIsGuideQuestion) {
      // submit first answer
      ApiCaller.getService().submitFirstAnswer(
        mQuestionListItem!!.rewardType,
        mLeftTime.coerceAtLeast(1),
        mQuestion!!.answer == answer.getAnswerItem(),
      )
    } else {
      // submit inspectAnswer
      ApiCaller.getService().inspectAnswer(
        mQuestionListItem!!.cardIndex,
        mQuestionIndex,
        mQuestion!!.questionId, mQuestion!!.signature,
        answer.getAnswerItem(),
        mLeftTime.coerceAtLeast(1),
        !mCanRetry,
      )
    }

    ApiCaller.enqueueRequest(request, object : ApiCallback<RewardInfo> {
      override fun onSuccess(data: RewardInfo?) {
        // A positive rewardNums counts as a correct answer. Cash and coin totals are replaced by
        // the server's values before the increment is recorded.
        if (data != null && data.rewardNums > 0) {
          AccountRepository.getInstance().setCash(data.dollar)
          AccountRepository.getInstance().setCoins(data.gold)
          if (mQuestionListItem != null && mQuestionListItem?.rewardType == 1) {
            // For this reward type the amount is added as a coin increment and truncated to an Int.
            AccountRepository.getInstance().addCoinIncrement(data.rewardNums.toInt())
          } else {
            AccountRepository.getInstance().addCashIncrement(data.rewardNums)
          }
          answer.judge(true)
          // The result is shown after one second, which leaves the judged answer on screen. It
          // passes 0 for a correct answer, 1 for a wrong one, and 2 in timeout.
          mHandler.postDelayed(
            {
              ECansa.startQuiz(
                this@ECqa,
                mQuestionIndex,
                0,
                data.rewardNums.toFloat(),
                mQuestionListItem,
                mIsGuideQuestion, mCanRetry,
              )
              DailyEventLogger.logFirstAndSecondDay("ecaf_question_finish")
            },
            1000,
          )
        } else {
          // false
          answer.judge(false)
          mHandler.postDelayed(
            {
              ECansa.startQuiz(
                this@ECqa,
                mQuestionIndex,
                1,
                questionListItem = mQuestionListItem,
                isGuideQuestion = mIsGuideQuestion,
                canRetry = mCanRetry,
              )
              DailyEventLogger.logFirstAndSecondDay("ecaf_question_finish")
            },
            1000,
          )
        }
      }

      // Any failure ends the activity. The generic toast is shown only when handleEcException did
      // not already handle the error.
      override fun onFailure(t: Throwable?) {
        if (!AppUtils.handleEcException(this@ECqa, t)) {
          ToastUtils.showShortToast(this@ECqa, AppR.string.ge)
        }
        finish()
      }
    })
  }

  /**
   * Sent when the time runs out. It uses -1 as the time and, for inspectAnswer, an empty answer.
   * No callback is given, so the result of the request is ignored and timeout drives the screen
   * instead.
   */
  private fun giveUp() {
    mAnswers.forEach { it.setEnabled(false) }
    val request = if (mIsGuideQuestion) {
      ApiCaller.getService().submitFirstAnswer(
        mQuestionListItem!!.rewardType,
        -1,
        false,
      )
    } else {
      ApiCaller.getService().inspectAnswer(
        mQuestionListItem!!.cardIndex,
        mQuestionIndex,
        mQuestion!!.questionId,
        mQuestion!!.signature,
        "",
        -1, !mCanRetry,
      )
    }
    ApiCaller.enqueueRequest(request, null)
  }

  /**
   * The countdown side of the rendezvous. If the fetch has already finished, it continues with
   * prepare, or shows an error and finishes when no question came back. Otherwise it swaps the
   * countdown for the loading view and leaves the next step to the fetch callback.
   */
  private fun handleCountEnd() {
    if (mIsRequestFinished) {
      if (mQuestion != null) {
        if (!mIsGuideQuestion) {
          EventBus.getDefault().post(Value(3, mQuestionListItem!!.cardIndex))
        }
        prepare()
      } else {
        ToastUtils.showShortToast(this, AppR.string.ge)
        EventBus.getDefault().post(Value(1))
        finish()
      }
    } else {
      findViewById<Group>(R.id.mCountDownGroup).visibility = View.GONE
      findViewById<Group>(R.id.mLoadingGroup).visibility = View.VISIBLE
      mIsCountDownFinished = true
    }
  }

  /**
   * Runs once the network is available. The guide question needs no fetch, so its request is
   * marked finished at once with a locally built question.
   */
  private fun init() {
    findViewById<ConstraintLayout>(R.id.mCountDownLayout).visibility =
      View.VISIBLE
    findViewById<ConstraintLayout>(R.id.mCountDownLayout).setOnClickListener(
      NoOpClickListener,
    )
    if (mIsGuideQuestion) {
      mIsRequestFinished = true
      mQuestion = AppUtils.createBrandQuiz()
    } else {
      requestQuestion()
    }

    // A missing extra defaults to showing the countdown.
    mShowCountDown = intent.getBooleanExtra(KEY_SHOW_COUNT_DOWN, true)
    // Below Lollipop, or when no countdown is wanted, handleCountEnd runs at once instead of after
    // the 3300 ms delay.
    if (mShowCountDown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      findViewById<Group>(R.id.mCountDownGroup).visibility = View.VISIBLE
      findViewById<LottieAnimationView>(R.id.mCountDownView).imageAssetsFolder =
        "cd/"
      findViewById<LottieAnimationView>(R.id.mCountDownView)
        .setAnimation("ec_qcd.json")
      findViewById<LottieAnimationView>(R.id.mCountDownView).playAnimation()
      mHandler.postDelayed({ handleCountEnd() }, COUNT_DOWN_TIME)
    } else {
      handleCountEnd()
    }
  }

  /**
   * Prepares the next question in place. Every flag and the timer are reset, and the views are
   * cleared. The activity then leaves guide mode and allows one retry again.
   */
  private fun onNext() {
    mRequestRetryCount = 0
    mIsRequestFinished = false
    mIsStarted = false
    mIsCountDownFinished = false
    mIsTimeoutHandled = false
    mIsQuizDone = false
    mLeftTime = TOTAL_TIME

    // reset
    mAnswers.forEach {
      it.reset()
      it.visibility = View.GONE
    }
    findViewById<AppCompatTextView>(R.id.mQuestionTv).text = ""
    findViewById<ImageView>(R.id.mPicture).visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.mCountDownLayout).visibility =
      View.VISIBLE
    findViewById<AnswerProgressWidget>(R.id.mProgressBar).setProgress(1.0)
    if (mGuideHelper?.isActive() == true) {
      val root = findViewById<ConstraintLayout>(R.id.mRootLayout)
      mGuideHelper!!.dismiss(root)
    }

    mIsGuideQuestion = false
    mCanRetry = true
    mShowCountDown = false

    // handleCountEnd runs before the fetch while mIsRequestFinished is false. It therefore only
    // shows the loading view and marks the countdown as finished, so the fetch callback calls
    // prepare as soon as the new question arrives.
    handleCountEnd()
    requestQuestion()
  }

  /**
   * Replays the same question without fetching it again. Both rendezvous flags are set to true,
   * and start is called directly with the existing mQuestion.
   */
  private fun onRetry() {
    mCanRetry = false
    mIsRequestFinished = true
    mIsStarted = false
    mIsCountDownFinished = true
    mIsTimeoutHandled = false
    mIsQuizDone = false
    mLeftTime = TOTAL_TIME

    mAnswers.forEach {
      it.reset()
    }
    start()
  }

  /**
   * The extras are checked in a fixed order: retry wins over next, and next wins over the dialog.
   * A result that is not RESULT_OK is ignored, and the activity stays open.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
      val isRetry = data?.getBooleanExtra("ec_k_retry", false) ?: false
      if (isRetry) {
        onRetry()
        return
      }

      val isNext = data?.getBooleanExtra("ec_k_next", false) ?: false
      if (isNext) {
        // The next index comes from the result and defaults to 0 when it is absent.
        mQuestionIndex = data?.getIntExtra("ec_k_next_index", 0) ?: 0
        onNext()
        return
      }

      val showDialog =
        data?.getBooleanExtra(
          "ec_k_show_dialog",
          false,
        ) ?: false
      // When the dialog is skipped, the "quiz" flag is recorded once. The posted value carries
      // true only on the first such finish and false after that.
      if (!ECApplication.adsBypassed && showDialog) {
        ECQFinishDialog(
          this,
          mQuestionIndex,
          mQuestionListItem!!.cardIndex,
          mQuestionListItem!!.rewardType,
          {
            finish()
          },
        ).show()
      } else {
        val isShowed = KvPrefs.isDialogShown("quiz")
        if (!isShowed) {
          KvPrefs.setDialogShown("quiz", true)
        }
        EventBus.getDefault().post(Value(13, !isShowed))
        finish()
      }
    }
  }

  /**
   * Called from both sides of the rendezvous, so it returns early if the activity is already
   * finishing.
   */
  private fun prepare() {
    if (isFinishing) {
      return
    }

    if (mQuestion!!.hasPicture()) {
      findViewById<Group>(R.id.mCountDownGroup).visibility = View.GONE
      findViewById<Group>(R.id.mLoadingGroup).visibility = View.VISIBLE
      // The picture is loaded at the same 250 by 125 dp size used by the preload in
      // requestQuestion, with a 15 second timeout.
      GlideApp.with(this).load(Uri.parse(mQuestion!!.picture))
        .timeout(15000)
        .thumbnail(0.1f)
        .placeholder(AppR.drawable.ly)
        .error(AppR.drawable.ly)
        .override(DisplayUtils.dpToPx(this, 250f), DisplayUtils.dpToPx(this, 125f))
        .centerCrop()
        .listener(object : RequestListener<Drawable> {
          override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean,
          ): Boolean {
            // start is called whether the image loads or fails, so a broken picture never blocks
            // the question. Returning false lets Glide still set the image or the error drawable.
            start()
            return false
          }

          override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean,
          ): Boolean {
            start()
            return false
          }
        })

        .into(findViewById<ImageView>(R.id.mPicture))
    } else {
      start()
    }
  }

  /**
   * The fetch side of the rendezvous. It stores the result, starts preloading any picture, and
   * continues only if the countdown has already finished.
   */
  private fun requestQuestion() {
    val request = ApiCaller.getService().fetchQuestionData(
      mQuestionListItem!!.cardIndex,
      mQuestionIndex,
    )
    ApiCaller.enqueueRequest(request, object : ApiCallback<QIB> {
      override fun onSuccess(data: QIB?) {
        // Responses that arrive after the activity began finishing are dropped.
        if (isFinishing) {
          return
        }
        mIsRequestFinished = true
        mQuestion = data

        // preload pictures
        if (data != null && data.hasPicture()) {
          GlideApp.with(this@ECqa).load(data.picture)
            .timeout(15000)
            .preload(DisplayUtils.dpToPx(this@ECqa, 250f), DisplayUtils.dpToPx(this@ECqa, 125f))
        }
        if (mIsCountDownFinished) {
          if (mQuestion != null) {
            if (!mIsGuideQuestion) {
              EventBus.getDefault().post(Value(3, mQuestionListItem!!.cardIndex))
            }
            prepare()
          } else {
            ToastUtils.showShortToast(this@ECqa, AppR.string.ge)
            EventBus.getDefault().post(Value(1))
            finish()
          }
        }
      }

      override fun onFailure(t: Throwable?) {
        if (isFinishing) {
          return
        }
        val isEcException = AppUtils.handleEcException(
          this@ECqa,
          t,
        )
        // Only gateway timeouts are retried. The counter rises after each new request; onNext
        // resets it to zero.
        if (t is ECException && t.isGatewayTimeout &&
          mRequestRetryCount < RETRY_COUNT
        ) {
          requestQuestion()
          mRequestRetryCount += 1
          return
        }
        // After any other failure, or once the retries run out, the activity finishes only if the
        // countdown is over. Otherwise handleCountEnd later sees a finished request with a null
        // question, shows the toast and finishes.
        mIsRequestFinished = true
        if (mIsCountDownFinished) {
          if (!isEcException) {
            ToastUtils.showLongToast(
              this@ECqa,
              AppR.string.ge,
            )
          }
          if (t is ECException) {
            EventBus.getDefault().post(Value(1))
          }
          finish()
        }
      }
    })
  }

  /**
   * Shows the question and starts the timer. mIsStarted makes repeated calls, for example from
   * both Glide callbacks or the two rendezvous paths, do nothing. The countdown animation view is
   * removed from the layout, so it does not appear for later questions.
   */
  private fun start() {
    if (mIsStarted) {
      return
    }
    mIsStarted = true
    findViewById<ConstraintLayout>(R.id.mCountDownLayout).visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.mRootLayout).removeView(findViewById<LottieAnimationView>(R.id.mCountDownView))
    updateQuestion()

    mGuideHelper = GuideOverlay()
    // Any key other than "a", "b" or "c" is treated as D.
    val right = when (mQuestion!!.answer) {
      "a" -> findViewById<AWidget>(R.id.mAnswerA)
      "b" -> findViewById<AWidget>(R.id.mAnswerB)
      "c" -> findViewById<AWidget>(R.id.mAnswerC)
      else -> findViewById<AWidget>(R.id.mAnswerD)
    }

    var isShown = false
    if (mGuideHelper != null) {
      val root = findViewById<ConstraintLayout>(R.id.mRootLayout)
      // When the guide is shown, the timer and sound start only through its callback with true,
      // and the sound plays only while the activity is resumed. When it is not shown, both start
      // at once.
      isShown =
        mGuideHelper!!.showGuide(
          root, findViewById<AnswerProgressWidget>(R.id.mProgressBar),
          right,
        ) { show ->
          if (show) {
            mHandler.sendEmptyMessage(MSG_PROGRESS)
            if (lifecycle.currentState ==
              Lifecycle.State.RESUMED
            ) {
              MusicPlayer.getInstance().playBonus()
            }
          }
        }
    }
    if (!isShown) {
      mHandler.sendEmptyMessage(MSG_PROGRESS)
      MusicPlayer.getInstance().playBonus()
    }
  }

  /**
   * Only acts in the foreground. Otherwise the time stays at zero with mIsTimeoutHandled false,
   * and onResume calls timeout again.
   */
  private fun timeout() {
    if (mIsForeground) {
      mIsTimeoutHandled = true
      mIsQuizDone = true
      ECansa.startQuiz(
        this,
        mQuestionIndex,
        2,
        questionListItem = mQuestionListItem,
        isGuideQuestion = mIsGuideQuestion,
        canRetry = mCanRetry,
      )
      DailyEventLogger.logFirstAndSecondDay("ecaf_question_finish")
    }
  }

  /**
   * Only the four answer widgets are handled; any other view is ignored.
   */
  override fun onClick(v: View?) {
    if (v == findViewById<AWidget>(R.id.mAnswerA) ||
      v == findViewById<AWidget>(R.id.mAnswerB) ||
      v == findViewById<AWidget>(R.id.mAnswerC) ||
      v == findViewById<AWidget>(R.id.mAnswerD)
    ) {
      checkAnswer(v as AWidget)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(AppR.layout.al)
    findViewById<TopBar>(R.id.mTitleBar).setBackVisible(View.GONE)
    findViewById<TopBar>(R.id.mTitleBar).setTitle(
      getString(
        AppR.string.ds,
      ),
    )

    // Without a question list item the activity finishes at once, because most later steps
    // dereference it with !!.
    mQuestionListItem = intent.getSerializableExtra(KEY_QUESTION_LIST_ITEM) as ECQGI?
    if (mQuestionListItem == null) {
      finish()
      return
    }
    // isInQuiz is read here before setInQuiz(false) at the end of onCreate clears it. The guide
    // question therefore appears only on the first launch after the flag is set.
    mIsGuideQuestion = KvPrefs.isInQuiz()
    findViewById<AnswerProgressWidget>(R.id.mProgressBar).setProgress(1.0)
    mAnswers = listOf<AWidget>(
      findViewById(R.id.mAnswerA),
      findViewById(R.id.mAnswerB),
      findViewById(R.id.mAnswerC),
      findViewById(R.id.mAnswerD),
    )
    mAnswers.forEach { it.setOnClickListener(this) }
    mQuestionIndex = intent.getIntExtra(KEY_INDEX, 0)

    if (NetworkUtils.isNetworkAvailable(applicationContext)) {
      init()
    } else {
      findViewById<View>(R.id.mNetErrorView).visibility = View.VISIBLE
      findViewById<View>(R.id.network_error_button).setOnClickListener(
        object : View.OnClickListener {
          override fun onClick(v: View) {
            // init runs only when handleNetworkCheck returns false, that is, when it finds no
            // problem; otherwise the error view stays.
            if (!AppUtils.handleNetworkCheck(applicationContext)) {
              findViewById<View>(R.id.mNetErrorView)
                .visibility = View.GONE
              init()
            }
          }
        },
      )
    }
    AdSlot.getInstance(this@ECqa, AdIds.REWARD_ID_1).preload()
    AdSlot.getInstance(this@ECqa, AdIds.REWARD_ID_2).preload()
    AdSlot.getInstance(this@ECqa, AdIds.REWARD_ID_3).preload()
    AdSlot.getInstance(this@ECqa, AdIds.ALT_ID_3000_ALIAS).preload()
    KvPrefs.setInQuiz(false)
    EventBus.getDefault().post(Value(29))
  }

  override fun showInStatusBar(): Boolean {
    return true
  }

  override fun onBackPressed() {
    if (mGuideHelper?.isActive() == true) {
      val root = findViewById<ConstraintLayout>(R.id.mRootLayout)
      mGuideHelper!!.dismiss(root)
    }
    // The back key closes the activity only while the network error view is visible. At any other
    // time it just dismisses an active guide.
    if (findViewById<View>(R.id.mNetErrorView).visibility == View.VISIBLE) {
      super.onBackPressed()
    }
  }

  override fun onPause() {
    super.onPause()
    mIsForeground = false
    MusicPlayer.getInstance().pauseSound()
  }

  override fun onResume() {
    super.onResume()
    AdSlot.getInstance(this, AdIds.ALT_ID_2003).showBanner(this, findViewById(R.id.mBannerContainer))
    mIsForeground = true
    // Handles a timeout that expired while the activity was paused. Otherwise it resumes the sound
    // only while a question is running, meaning the timer has ticked and no answer or timeout has
    // ended it.
    if (mLeftTime <= 0 && !mIsTimeoutHandled) {
      timeout()
    } else if (!mIsQuizDone && mLeftTime < TOTAL_TIME) {
      MusicPlayer.getInstance().resumeSound()
    }
  }

  override fun releaseAction() {
    // Removing all callbacks also cancels the pending countdown end and the delayed result
    // launches.
    mHandler.removeCallbacksAndMessages(null)
    MusicPlayer.getInstance().releaseSound()
  }

  private fun updateQuestion() {
    mQuestionListItem?.let {
      if (mIsGuideQuestion) {
        findViewById<TextView>(R.id.mIndexTv).visibility = View.GONE
      } else {
        findViewById<TextView>(R.id.mIndexTv).visibility = View.VISIBLE
      }
      // Shows a one-based position within the list. For example, a startIndex of 10 and an
      // mQuestionIndex of 12 display 3, together with the list total.
      findViewById<TextView>(R.id.mIndexTv).text = getString(
        AppR.string.dw,
        mQuestionIndex - it.startIndex + 1,
        it.total,
      )

      findViewById<TextView>(R.id.mRewardCountTv).visibility = View.VISIBLE
      updateReward(it)

      QuizEvents.showQuiz()
      DailyEventLogger.logFirstAndSecondDay("ecaf_question_show")
    }

    mQuestion?.let {
      if (it.hasPicture()) {
        findViewById<ImageView>(R.id.mPicture).visibility = View.VISIBLE
        // With a picture on screen, every answer is switched to its small form.
        mAnswers.forEach { it.small() }
      }
      findViewById<AWidget>(R.id.mAnswerA).visibility = View.VISIBLE
      findViewById<AWidget>(R.id.mAnswerB).visibility = View.VISIBLE
      findViewById<AWidget>(R.id.mAnswerC).visibility = View.VISIBLE
      findViewById<AWidget>(R.id.mAnswerD).visibility = View.VISIBLE

      findViewById<AppCompatTextView>(R.id.mQuestionTv).text = it.title
      val options = it.optionalAnswers
      findViewById<AWidget>(R.id.mAnswerA).setAnswerItem("a")
        .setContent("${options["a"]}")
      findViewById<AWidget>(R.id.mAnswerB).setAnswerItem("b")
        .setContent("${options["b"]}")
      findViewById<AWidget>(R.id.mAnswerC).setAnswerItem("c")
        .setContent("${options["c"]}")
      findViewById<AWidget>(R.id.mAnswerD).setAnswerItem("d")
        .setContent("${options["d"]}")
    }
  }

  /**
   * Scales the per-question reward by the time left. With a per-question reward of 0.5 and a
   * progress of 0.8, reward type 2 shows "$0.40". Any other type shows a truncated whole number,
   * so 100 at a progress of 0.75 shows 75.
   */
  private fun updateReward(it: ECQGI) {
    val reward = (it.rewardNum / it.total).toFloat()
    val progress = findViewById<AnswerProgressWidget>(R.id.mProgressBar)
      .getProgress()

    val decimalFormat = DecimalFormat("0.00")
    if (it.rewardType == 2) {
      findViewById<ImageView>(R.id.mRewardIcon).setImageResource(AppR.drawable.lo)
      findViewById<TextView>(R.id.mRewardCountTv).text =
        "$" + decimalFormat.format(reward * progress)
    } else {
      findViewById<ImageView>(R.id.mRewardIcon).setImageResource(AppR.drawable.lq)
      findViewById<TextView>(R.id.mRewardCountTv).text =
        (reward * progress).toInt().toString()
    }
  }
}
