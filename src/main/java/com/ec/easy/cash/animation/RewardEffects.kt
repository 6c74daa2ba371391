/*
 * Plays one-off overlay effects on the container of an Echa. Each function inflates a layout,
 * gives it an empty click listener and adds it to that ConstraintLayout, then animates parts of
 * it. playIconFly and showCoinReward remove their own overlay when their last animator ends.
 * showScratchGuide waits for a tap on its hu view and returns the overlay to the caller.
 * Completion is reported through the default EventBus as Value events, and showCoinReward also
 * zeroes echa.newUserCoins.
 */
package com.ec.easy.cash.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.event.Value
import com.ec.easy.cash.analytics.PageEvents
import com.ec.easy.cash.ui.Echa
import org.greenrobot.eventbus.EventBus

class RewardEffects {

    companion object{

        @JvmStatic
        fun playIconFly(echa: Echa) {
            val c: ConstraintLayout = echa.container
            val icon =
                LayoutInflater.from(echa).inflate(R.layout.bu, c, false)
            // Swallow touches so they don't reach the views underneath the overlay
            icon.setOnClickListener {

            }
            c.addView(icon)
            val f = icon.findViewById<View>(R.id.ib)
            val va = ValueAnimator.ofFloat(0f, 1f)
            va.duration = 1500
            va.interpolator = AccelerateDecelerateInterpolator()
            val t = icon.findViewById<View>(R.id.bh)
            // This is filled by getLocationInWindow in the post block, and the update listener
            // reads it on every frame, so it must be written before va.start().
            val location = intArrayOf(0, 0)
            // Moves the icon from the container centre towards the anchor while shrinking it
            va.addUpdateListener { animation ->
                val p = animation.animatedValue as Float
                // With container width 1080, anchor x 900 and anchor width 100, the offset at p =
                // 1 is 900 - 540 + 50 = 410 px, scaled linearly by p.
                var translationX: Float = location[0].toFloat()
                translationX -= c.width / 2f
                f.translationX = (translationX + t.width / 2f) * p
                // The vertical target ignores location[1]: it is half the container height minus
                // half the anchor height, for example 1920/2 - 100/2 = 910 px at p = 1.
                val translationY: Float = c.height / 2f
                f.translationY = (translationY - t.height / 2f) * p
                // Scale falls from 1 to 0 as p rises, so the icon has shrunk to nothing exactly
                // when it reaches its offset.
                f.scaleX = 1 - p
                f.scaleY = 1 - p
            }
            va.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    c.removeView(icon)
                }
            })
            // The anchor position is only known after layout
            t.post {
                t.getLocationInWindow(location)
                va.start()
            }
        }


        @JvmStatic
        fun showScratchGuide(echa: Echa): View{
            val c: ConstraintLayout = echa.container
            val guide = LayoutInflater.from(echa).inflate(R.layout.c2, c, false)
            // Swallow touches so they don't reach the views underneath the overlay
            guide.setOnClickListener {

            }
            val tvGuide1 = guide.findViewById<TextView>(R.id.hz)
            val tvGuide2 = guide.findViewById<TextView>(R.id.hy)
            val colorStart = ContextCompat.getColor(echa, R.color.b0)
            val colorEnd = ContextCompat.getColor(echa, R.color.az)
            // The gradient runs vertically from y 0 to the text size in pixels; CLAMP paints
            // anything below that with the end colour.
            tvGuide1.paint.shader = LinearGradient(
                0f,
                0f,
                0f,
                tvGuide1.paint.textSize,
                colorStart,
                colorEnd,
                Shader.TileMode.CLAMP
            )
            tvGuide2.paint.shader = LinearGradient(
                0f,
                0f,
                0f,
                tvGuide2.paint.textSize,
                colorStart,
                colorEnd,
                Shader.TileMode.CLAMP
            )
            // The guide is removed before the event is posted, so subscribers run with the overlay
            // already gone.
            guide.findViewById<View>(R.id.hu).setOnClickListener{
                c.removeView(guide)
                EventBus.getDefault().post(Value(21, "guide_scratch_to_raffle"))
            }
            c.addView(guide)
            return guide
        }

        @JvmStatic
        fun showCoinReward(echa: Echa, forType: Long){
            PageEvents.noOpTrackA()
            val c: ConstraintLayout = echa.container
            val v = LayoutInflater.from(echa).inflate(R.layout.bw, c, false)
            // Swallow touches so they don't reach the views underneath the overlay
            v.setOnClickListener{

            }
            // The hardware layer is kept only while the effects run; it is reset to
            // LAYER_TYPE_NONE in the final listener before v is removed.
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            c.addView(v)
            val t1 = v.findViewById<View>(R.id.bi)
            val t2 = v.findViewById<View>(R.id.bm)
            val tvCoin = v.findViewById<TextView>(R.id.bl)
            val bg = v.findViewById<View>(R.id.bk)
            bg.alpha = 0f
            tvCoin.text = forType.toString()
            val aa = AlphaAnimation(0f, 1f)
            aa.duration = 1000
            val sa = ScaleAnimation(
                0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            sa.duration = 1000
            sa.interpolator = BounceInterpolator()
            // Passing false keeps each child's own interpolator, so the bounce applies only to the
            // scale while the fade keeps its default.
            val aas = AnimationSet(false)
            aas.addAnimation(aa)
            aas.addAnimation(sa)
            t2.startAnimation(aas)
            // The listener is attached after startAnimation; this still works because a view
            // animation only begins when the view next draws.
            aas.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Six values make five equal 260 ms segments: a fade in over 260 ms, 780 ms
                    // fully opaque, then a fade out over the last 260 ms.
                    val bgVa = ValueAnimator.ofFloat(0f, 1f, 1f, 1f, 1f, 0f)
                    bgVa.duration = 1300
                    bgVa.addUpdateListener {
                        bg.alpha = it.animatedValue as Float
                    }
                    bgVa.start()
                    val ra = RotateAnimation(
                        0f,
                        360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    // The 1700 ms spin outlasts the 1300 ms fade, so for its last 400 ms bg turns
                    // while invisible.
                    ra.duration = 1700
                    bg.startAnimation(ra)
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
            val aaText = AlphaAnimation(0f, 1f)
            aaText.duration = 1000
            // The Y delta goes from one own height to 0, so tvCoin bounces up into its laid-out
            // position from one text-view height below.
            val taText = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
            )
            taText.duration = 1000
            taText.interpolator = BounceInterpolator()
            val aasText = AnimationSet(false)
            aasText.addAnimation(aaText)
            aasText.addAnimation(taText)
            tvCoin.startAnimation(aasText)

            // Seven values make six 500 ms segments: t1 grows to 0.9 in the first 500 ms and holds
            // until 2000 ms. It then grows to 1.6 by 2500 ms and holds.
            val t1Va = ValueAnimator.ofFloat(0f, 0.9f, 0.9f, 0.9f, 0.9f, 1.6f, 1.6f)
            t1Va.duration = 3000

            t1Va.addUpdateListener {
                val p = it.animatedValue as Float
                t1.scaleX = p
                t1.scaleY = p
            }
            t1Va.start()
            // This runs over the same 3000 ms as t1Va. t1 fades in over 0–500 ms and stays opaque
            // until 2000 ms, then fades out while growing to 1.6, reaching 0 at 2500 ms.
            val va = ValueAnimator.ofFloat(0f, 1f, 1f, 1f, 1f, 0f, 0f)
            va.duration = 3000

            va.addUpdateListener {
                val a = it.animatedValue as Float
                t1.alpha = a
            }
            va.addListener(object : AnimatorListenerAdapter() {
                // The bg spin ends at about 2700 ms (1000 + 1700), before this 3000 ms animator,
                // so removing v here does not cut it short.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    EventBus.getDefault().post(Value(13))
                    v.setLayerType(View.LAYER_TYPE_NONE, null)
                    c.removeView(v)
                    // newUserCoins is zeroed only on this path, after the overlay has been
                    // removed.
                    echa.newUserCoins = 0L
                }
            })
            va.start()
        }
    }
}
