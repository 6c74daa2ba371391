/*
 * Runs a one-time onboarding guide over a ConstraintLayout in two stages. showGuide checks and
 * sets a stored flag, then posts ShowGuideTask, which adds a SpotlightView around the anchor, a
 * hint text below the anchor and a centred button, and schedules an automatic click after five
 * seconds. A tap on the spotlight or the button, or that timer, goes through DismissClickListener,
 * which removes those three views, adds a persistent hint under the target and reports true to the
 * callback. That hint stays until the layout itself is clicked or dismiss is called. targetShown
 * and textShown track which stage is on screen.
 */
package com.ec.easy.cash.ui

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.util.KvPrefs
import com.ec.easy.cash.widget.SpotlightView
import com.ec.easy.commonlibs.display.DisplayUtils

class GuideOverlay {
    /**
     * Carries only the delayed auto-click, so clearing all of its callbacks cancels just that.
     */
    private var handler: Handler = Handler()
    private var guideView: SpotlightView? = null

    private val addedViews = mutableListOf<View>()
    private var targetShown = false
    private var textShown = false

    fun isActive() = targetShown or textShown

    /**
     * In the spotlight stage, dismiss simulates a click, which moves on to the persistent hint
     * stage rather than clearing everything; only in the hint stage does it remove views and end
     * the guide.
     */
    fun dismiss(layout: ConstraintLayout) {
        handler.removeCallbacksAndMessages(null)
        if (targetShown) {
            // 说明在展示展示面板
            guideView?.performClick()
        } else if (textShown) {
            // Removes every view recorded in addedViews so far, not only the latest hint.
            addedViews.forEach {
                layout.removeView(it)
            }
            textShown = false
        }
    }

    fun showGuide(
        layout: ConstraintLayout, anchor: View, target: View,
        callback: ((Boolean) -> Unit)?
    ): Boolean {
        // The flag is set before the guide is built, so the guide is offered at most once even if
        // the posted task never runs; false tells the caller nothing will be shown.
        if (KvPrefs.isFlagSet("eck_b_gqi")) {
            return false
        }
        KvPrefs.setFlag("eck_b_gqi")

        val context = layout.context
        // Building is deferred with post, so showGuide returns true before any view is added, and
        // callback is invoked later, only on dismissal.
        layout.post(ShowGuideTask(this, context, anchor, layout, target, callback))
        return true
    }

    /**
     * Holds everything one guide display needs; the nested timer and click listener reach back
     * through it to the layout, target, callback and owner state.
     */
    class ShowGuideTask(owner: GuideOverlay, context: Context, anchor: View,
                        layout: ConstraintLayout, target: View, callback: ((Boolean) -> Unit)?
    ) : Runnable {

        private val owner = owner
        private val context = context
        private val anchor = anchor
        private val layout = layout
        private val target = target
        private val callback = callback

        override fun run() {
            // Replaces any earlier spotlight reference; the spotlight fills the whole layout and
            // highlights only anchor.
            owner.guideView = SpotlightView(context)
            owner.guideView?.run {
                addTarget(anchor)
                layout.addView(this, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
            }
            val hintView = TextView(context).also {
                it.setBackgroundResource(R.drawable.guide_hint_bg)
                it.text = context.getString(R.string.guide_hint)
                it.gravity = Gravity.CENTER
                it.setTextColor(ContextCompat.getColor(context, R.color.guide_text))
                it.textSize = 14f

                layout.addView(
                    it,
                    ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        // The hint is placed under the anchor through anchor.id, so the anchor
                        // needs an id inside this ConstraintLayout.
                        topToBottom = anchor.id
                        marginStart = DisplayUtils.dpToPx(context, 20f)
                        topMargin = 10
                    })
            }

            val buttonView = TextView(context).also {
                it.setBackgroundResource(R.drawable.guide_button_bg)
                it.text = context.resources.getString(R.string.guide_button)
                it.setTextColor(ContextCompat.getColor(context, R.color.guide_text))
                it.textSize = 18f
                // Clears every paint flag the TextView had, anti-aliasing included.
                it.paint.flags = 0
                it.gravity = Gravity.CENTER
            }
            // One shared listener, so a tap on the dimmed spotlight and a tap on the button end
            // the first stage the same way.
            val dismissClickListener =
                DismissClickListener(this, hintView, buttonView)
            owner.guideView?.setOnClickListener(dismissClickListener)
            buttonView.setOnClickListener(dismissClickListener)
            layout.addView(
                buttonView,
                ConstraintLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 132f), DisplayUtils.dpToPx(context, 47f)
                ).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    // Centred horizontally and placed 81% of the way down the parent, at a fixed
                    // size of 132 by 47 dp.
                    verticalBias = 0.81f
                }
            )

            // Marks the first stage active only after all three views exist, so isActive stays
            // false while the task is still queued.
            owner.targetShown = true
            owner.addedViews.addAll(arrayOf(owner.guideView!!, hintView, buttonView))

            // If nobody taps within 5000 ms, AutoClickTask clicks the spotlight, which runs
            // DismissClickListener.
            owner.handler.postDelayed(AutoClickTask(this), 5000)
        }

        class AutoClickTask(task: ShowGuideTask) : Runnable {
            private val task = task
            override fun run() {
                // Does nothing when the spotlight reference is null.
                task.owner.guideView?.performClick()
            }
        }

        class DismissClickListener(task: ShowGuideTask, hintView: TextView, textView: TextView) : View.OnClickListener {
            private val task = task
            private val hintView = hintView
            private val textView = textView

            override fun onClick(v: View?) {
                // Cancels the pending auto-click so that a manual tap and the timer cannot both
                // dismiss.
                task.owner.handler.removeCallbacksAndMessages(null)
                task.layout.removeView(hintView)
                task.layout.removeView(textView)
                task.layout.removeView(task.owner.guideView)
                // Starts the second stage, which turns targetShown off and textShown on before the
                // callback runs.
                task.owner.addHintText(task.layout, task.target)
                task.callback?.invoke(true)
            }
        }
    }

    // 在 target 下方显示常驻提示文本，点击 layout 时移除
    private fun addHintText(layout: ConstraintLayout, target: View) {
        val context = layout.context
        TextView(context).also {
            it.setBackgroundResource(R.drawable.guide_hint_bg)
            it.text = context.getString(R.string.guide_hint)
            it.gravity = Gravity.CENTER
            it.setTextColor(ContextCompat.getColor(context, R.color.guide_text))
            it.textSize = 14f

            layout.addView(
                it,
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToBottom = target.id
                    topMargin = 10
                })

            val remover = RemoveViewClickListener(layout, it)
            // A click anywhere on the layout's background removes this hint and ends the guide;
            // this listener replaces any click listener the layout already had.
            layout.setOnClickListener { v ->
                remover.onClick(v)
                textShown = false
            }

            // Both flags and addedViews are updated here, so a later dismiss removes this hint
            // directly.
            targetShown = false
            textShown = true
            addedViews.add(it)
        }
    }

    class RemoveViewClickListener(
        private val layout: ConstraintLayout,
        private val textView: TextView
    ) : View.OnClickListener {
        /**
         * Removes only the one hint view; the tracking flag is cleared by the lambda that calls
         * this.
         */
        override fun onClick(v: View?) {
            layout.removeView(textView)
        }
    }

}
