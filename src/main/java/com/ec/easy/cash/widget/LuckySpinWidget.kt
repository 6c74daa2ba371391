/*
 * Draws a prize wheel whose sectors alternate two colors and carry a label and optionally an
 * image, and spins it with value animators. onMeasure sizes the wheel from the measured width,
 * setGiftInfos replaces the items and later prepares their images and placement, and onDraw paints
 * every sector in the frame of sector 0 by turning the canvas one sector at a time. startSpinning
 * runs an endless constant-speed loop; stopOnSector or stopSpinning then cuts that loop short, and
 * stopOnSector hands over to a decelerating spin that lands on a chosen sector. The two callbacks
 * report each start and end, and release cancels animation and frees bitmaps.
 */
package com.ec.easy.cash.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import com.easycash.luckyday.reward.money.R
import com.ec.easy.commonlibs.display.DisplayUtils
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class LuckySpinWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    /**
     * One wheel slot: a resId of zero means the slot shows only its label; bitmap, bounds and
     * textBounds are filled in and cached by the widget, and arcPath is rebuilt on every draw.
     */
    open class SpinItem(val resId: Int = 0,val label:String = ""){
        /**
         * Called when items are replaced and on release; an already recycled bitmap is skipped
         * rather than recycled twice.
         */
        fun recycleBitmap(){
            bitmap?.let {
                if(!it.isRecycled){
                    it.recycle()
                }
            }
        }

        var bitmap: Bitmap? = null
        var bounds:Rect? = null
        val arcPath = Path()

        val textBounds = Rect()
    }

    /**
     * Milliseconds per full turn, both for the free loop and for each turn of the landing spin.
     */
    private val animDuration = 500L
    private val paint = TextPaint()
    private val sectorColorA = context.resources.getColor(R.color.ef)
    private val sectorColorB = context.resources.getColor(R.color.eg)
    private val highlightColor = Color.parseColor("#FFE57A")
    /**
     * Number of slots and degrees per slot; setGiftInfos matches both to the item list, e.g. 8
     * items give 45 degrees each.
     */
    private var sectorCount = 8
    private var sectorAngle = 360f / sectorCount
    private val bounds = RectF()
    private val items = arrayListOf<SpinItem>()

    /**
     * Set false by stopOnSector, which makes onDraw turn sector 0 so it is centered on the top of
     * the wheel; stopSpinning sets it back.
     */
    private var freeSpin = true

    /**
     * Width of the outer ring, also used by onMeasure to inset the wheel by half of it.
     */
    private var strokeWidth = 0f

    init {
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            // Inside apply a bare strokeWidth means the paint's, so the widget's field is set
            // through the qualified reference and then copied to the paint.
            this@LuckySpinWidget.strokeWidth = (DisplayUtils.dpToPx(context, 8f)).toFloat()
            strokeWidth = this@LuckySpinWidget.strokeWidth
            textSize = DisplayUtils.dpToPx(context, 12f).toFloat()
            textAlign = Paint.Align.LEFT
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (items.isEmpty()) {
            return
        }
        // Applied before save, so the restore below keeps this spin angle; the ring drawn
        // afterwards is a circle around the same center, so the rotation leaves it unchanged.
        canvas?.rotate(angle, center, center)
        paint.style = Paint.Style.FILL
        // Saved so that all per-sector rotations in the loop are undone together by the restore.
        canvas?.save()
        for (index in 0 until sectorCount) {
            if (!freeSpin && index == 0) {
                // Canvas angle 0 points right, so turning by -90 minus half a sector puts sector 0
                // between -112.5 and -67.5 degrees with 8 slots, centered on the top.
                canvas?.rotate(-90f - sectorAngle * 0.5f, center, center)
            }
            paint.color = if (index % 2 == 0) sectorColorA else sectorColorB
            // Each sector is drawn from 0 to sectorAngle; the rotation at the end of each pass
            // moves the next item into that place.
            canvas?.drawArc(bounds, 0f, sectorAngle, true, paint)
            val giftInfo = items[index]
            giftInfo.bitmap?.let {
                canvas?.drawBitmap(it, null, giftInfo.bounds!!, paint)
            }
            giftInfo.arcPath.reset()
            giftInfo.arcPath.addArc(bounds, 0f, sectorAngle)
            // Arc length of one sector, pi times the diameter times its share of 360; subtracting
            // the text width and halving the rest centers the label along the arc.
            val sectorLength = Math.PI * bounds.width() * sectorAngle / 360f
            // Measured once per item and cached, with whatever text size the paint has at that
            // moment.
            if(giftInfo.textBounds.isEmpty){
                paint.getTextBounds(giftInfo.label, 0, giftInfo.label.length, giftInfo.textBounds)
            }
            paint.color = Color.WHITE
            paint.typeface = Typeface.DEFAULT_BOLD
            // Without an image the label baseline is pushed toward the center by a sixth of the
            // diameter, with an image only by a tenth.
            if(giftInfo.bitmap == null){
                canvas?.drawTextOnPath(giftInfo.label, giftInfo.arcPath, ((sectorLength - giftInfo.textBounds.width()) / 2f).toFloat(), bounds.width() / 6f, paint)
            }else{
                canvas?.drawTextOnPath(giftInfo.label, giftInfo.arcPath, ((sectorLength - giftInfo.textBounds.width()) / 2f).toFloat(), bounds.width() / 10f, paint)
            }
            canvas?.rotate(sectorAngle, center, center)
        }
        canvas?.restore()

        paint.style = Paint.Style.STROKE
        paint.color = highlightColor
        canvas?.drawCircle(center, center, radius, paint)
    }

    private var radius = 0f
    private var center = 0f
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the measured width only, so the wheel assumes a square view; the stroke, centered
        // on the radius, then ends exactly at the view edge. E.g. 300 px wide with a 24 px stroke
        // gives center 150 and radius 138.
        radius = measuredWidth / 2f - strokeWidth / 2f
        center = measuredWidth / 2f
        bounds.set(
            center - radius,
            center - radius,
            center + radius,
            center + radius
        )
    }

    private var angle = 0f

    private var spinAnimator: ValueAnimator? = null
    private var loopAnimator: ValueAnimator? = null

    /**
     * Invoked with true when a landing spin ends and with false when a free loop ends.
     */
    private var finishAction: ((Boolean) -> Unit)? = null

    /**
     * Invoked with the new spinning state at each start and end.
     */
    private var startAction: ((Boolean) -> Unit)? = null

    fun setFinishAction(action: ((Boolean) -> Unit)?) {
        finishAction = action
    }

    fun setStartAction(action: (Boolean) -> Unit) {
        startAction = action
    }

    /**
     * Recycles the old items' bitmaps before dropping them; onDraw draws nothing while the list is
     * empty.
     */
    fun setGiftInfos(infos: List<SpinItem>) {
        items.forEach {
            it.recycleBitmap()
        }
        items.clear()
        items.addAll(infos)
        sectorCount = items.size
        sectorAngle = 360f / sectorCount

        // Image preparation is posted to run later on the main thread; it reads radius and center,
        // which come from onMeasure, and invalidate then redraws with the results.
        post(object : Runnable{
            override fun run() {
                items.forEach {
                    if(it.resId != 0){
                        val originBitmap = BitmapFactory.decodeResource(context?.resources,it.resId)
                        // Each item is placed in the frame of sector 0, whose bisector lies at
                        // half a sector, two thirds of the radius out along it.
                        val angle = Math.toRadians((sectorAngle / 2).toDouble())
                        val x = radius * cos(angle) * 2.0 / 3.0 + center
                        val y = radius * sin(angle) * 2.0 / 3.0 + center
                        val matrix = Matrix()
                        // Rotating by the bisector angle plus 90 degrees turns the image's top to
                        // face outward along the bisector.
                        matrix.postRotate(sectorAngle / 2.toFloat() + 90)
                        it.bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.width, originBitmap.height, matrix, true)
                        it.bitmap?.let {bmp ->
                            val l = (x - bmp.width / 3).roundToInt()
                            val t = (y - bmp.height / 3).roundToInt()
                            val r = (x + bmp.width / 3).roundToInt()
                            val b = (y + bmp.height / 3).roundToInt()
                            it.bounds = Rect(l, t, r, b)
                        }
                        originBitmap.recycle()
                    }else{
                        // This changes the shared paint, so the new size and weight apply to every
                        // label measured and drawn afterwards.
                        paint.textSize = DisplayUtils.dpToPx(context,21f).toFloat()
                        paint.isFakeBoldText = true
                        val angle = Math.toRadians((sectorAngle / 2).toDouble())
                        val x = radius * cos(angle) * 2.0 / 3.0 + center
                        val y = radius * sin(angle) * 2.0 / 3.0 + center
                        // Without an image the bounds span two thirds of the whole view's width
                        // and height around the spot.
                        val l = (x - width / 3).roundToInt()
                        val t = (y - height / 3).roundToInt()
                        val r = (x + width / 3).roundToInt()
                        val b = (y + height / 3).roundToInt()
                        it.bounds = Rect(l, t, r, b)
                    }
                }
                invalidate()
            }

        })

    }

    /**
     * Guards startSpinning against restarting while a loop or landing spin is under way.
     */
    private var spinning = false

    //转动 [4,6) 圈再转到目标扇区，每圈 0.5s
    private fun animateToSector(index: Int) {
        val spinTimes = (4..5).random()
        // Degrees still to turn so the target reaches the place the current sector holds. E.g.
        // 45-degree slots with current sector 5: target 2 needs 3 × 45 = 135, target 6 needs 360 −
        // 45 = 315. An index outside the slots adds nothing.
        val rotateAngle =
            if (index in 0..<sectorCount) (
                if (index >= currentSector()) 360 - (index - currentSector()) * sectorAngle else (currentSector() - index) * sectorAngle
            )
            else 0f
        // Half a second per turn, e.g. 4 turns plus 135 degrees lasts 4.375 × 500, about 2187 ms.
        val duration = (spinTimes + rotateAngle / 360f) * animDuration
        // The end value exceeds 360; the update listener brings angle back below 360 with the
        // modulo.
        val stopAngle = spinTimes * 360 + rotateAngle + angle
        // Created once and reused; setFloatValues below resets its range on every call.
        if (spinAnimator == null) {
            spinAnimator = ValueAnimator.ofFloat(angle, stopAngle)
        }
        spinAnimator!!.apply {
            setFloatValues(angle, stopAngle)
            interpolator = CosineInterpolator()
            this.duration = duration.toLong()
            // Listeners are cleared before adding so repeated calls do not stack callbacks.
            removeAllUpdateListeners()
            addUpdateListener {
                angle = it.animatedValue as Float % 360
                ViewCompat.postInvalidateOnAnimation(this@LuckySpinWidget)
            }
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    spinning = false
                    startAction?.invoke(spinning)
                    finishAction?.invoke(true)
                }
            })
            start()
        }
    }

    /**
     * Counts whole sectors in the turn left to a full circle, e.g. angle 100 with 45-degree slots
     * gives 260 / 45, so sector 5.
     */
    private fun currentSector(): Int = ((360 - angle % 360) / sectorAngle).toInt()


    fun startSpinning() {
        if (spinning) {
            return
        }
        spinning = true
        startAction?.invoke(spinning)
        if (loopAnimator == null) {
            // Each loop starts from the current angle, so a new spin continues from where the
            // wheel stands.
            loopAnimator = ValueAnimator.ofFloat(angle, angle + 360)
        }
        loopAnimator!!.apply {
            setFloatValues(angle, angle + 360)
            interpolator = LinearInterpolator()
            duration = animDuration
            // Runs until stopOnSector or stopSpinning lowers repeatCount or release cancels it.
            repeatCount = ValueAnimator.INFINITE
            removeAllUpdateListeners()
            addUpdateListener {
                angle = it.animatedValue as Float % 360
                ViewCompat.postInvalidateOnAnimation(this@LuckySpinWidget)
            }
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    spinning = false
                    startAction?.invoke(spinning)
                    finishAction?.invoke(false)
                }
            })
            start()
        }
    }

    fun stopOnSector(sectorIndex: Int) {
        freeSpin = false
        // A loop that has already ended (the answer came late) fires no end again: land at once.
        if (loopAnimator?.isRunning != true) return animateToSector(sectorIndex)
        loopAnimator?.apply {
            // Lowering repeatCount on the running loop lets it end instead of repeating forever;
            // the landing spin then starts from wherever the loop stopped.
            repeatCount = 2
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animateToSector(sectorIndex)
                }
            })
        }
    }

    fun stopSpinning() {
        // Same cut-short as stopOnSector, but the end reports false and no landing spin follows.
        freeSpin = true
        loopAnimator?.apply {
            repeatCount = 1
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    spinning = false
                    startAction?.invoke(spinning)
                    finishAction?.invoke(false)
                }
            })
        }
    }

    /**
     * Linear for the first 30 percent of the time, then a quarter cosine that slows to a stop; it
     * is continuous at 0.3, since cos(pi/2) is 0, and reaches 1 at the end. E.g. input 0.65 gives
     * 0.3 + 0.7 × cos(pi/4), about 0.795.
     */
    inner class CosineInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return if (input <= 0.3f) input
            else 0.3f + 0.7f * cos((1 - input) / 0.7f * Math.PI / 2).toFloat()
        }
    }

    /**
     * cancel() runs while the callbacks are still set, and a cancelled animator also reports its
     * end, so any end listener fires before they are cleared.
     */
    fun release(){
        loopAnimator?.cancel()
        spinAnimator?.cancel()
        finishAction = null
        startAction = null
        items.forEach {
            it.recycleBitmap()
        }
    }
}
