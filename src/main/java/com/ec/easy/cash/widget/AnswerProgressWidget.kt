/*
 * Draws a pill-shaped bar whose fill grows from the right edge toward the left, with a row of
 * diagonal-striped tiles laid over the fill. setProgress stores the value and invalidates. onDraw
 * paints the full track, then the fill rectangle, then the tiles. Above the threshold the fill and
 * tiles use the active colours; at or below it they use the remainder and inactive ones. Each
 * state's tile bitmap is built once, on first use, from the view height and the paints as they
 * stand then.
 */
package com.ec.easy.cash.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.easycash.luckyday.reward.money.R

class AnswerProgressWidget @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    private lateinit var progressRect: RectF
    private lateinit var trackPaint: Paint
    private lateinit var tilePaint: Paint
    private var trackRect: RectF? = null
    private var progress = 0.0
    /**
     * Only progress strictly above this counts as active, so exactly 0.5 still draws the lower
     * state.
     */
    private val threshold = 0.5
    /**
     * Gap in pixels kept between the tiles and both the fill's left edge and the bar's right end.
     */
    private val tileInset = 20f
    private var activeTile: Bitmap? = null
    private var inactiveTile: Bitmap? = null

    private var trackColor = 0
    private var progressColor = 0
    private var remainderColor = 0
    private var activeTileColor = 0
    private var inactiveTileColor = 0

    init {
        trackColor = resources.getColor(R.color.dw)
        progressColor = resources.getColor(R.color.dx)
        remainderColor = resources.getColor(R.color.dy)
        activeTileColor = resources.getColor(R.color.e0)
        inactiveTileColor = resources.getColor(R.color.dz)
        progressRect = RectF()
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        with(trackPaint) {
            style = Paint.Style.FILL
            color = trackColor
            strokeCap = Paint.Cap.ROUND
        }
        tilePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    override fun onDraw(canvas: Canvas?) {
        // The track rectangle is taken from the view size at the first draw and reused on every
        // later draw.
        if (trackRect == null) {
            trackRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        }
        trackPaint.color = trackColor
        canvas?.drawRoundRect(trackRect!!, height / 2f, height / 2f, trackPaint)
        if (progress > threshold) {
            trackPaint.color = progressColor

        } else {
            trackPaint.color = remainderColor
        }
        // The fill's left edge is width minus progress times width, so width 400 and progress 0.25
        // give a rectangle from 300 to 400.
        progressRect.set(
            (width - progress * width).toFloat(), 0f, width.toFloat(), height.toFloat()
        )
        canvas?.drawRoundRect(progressRect, height / 2f, height / 2f, trackPaint)
        if (progress > threshold) {
            tilePaint.color = activeTileColor
            if (activeTile == null) {
                // trackPaint already holds the fill colour here, so the tile's corner triangles
                // match the fill under them.
                activeTile = createNotchBitmap(
                    height.toFloat(),
                    tilePaint,
                    trackPaint,
                )
            }
            drawTiles(
                (width - progress * width).toFloat() + tileInset,
                activeTile!!,
                canvas
            )
        } else {
            tilePaint.color = inactiveTileColor
            if (inactiveTile == null) {
                inactiveTile =
                    createNotchBitmap(
                        height.toFloat(),
                        tilePaint,
                        trackPaint,
                    )
            }
            drawTiles(
                (width - progress * width).toFloat() + tileInset,
                inactiveTile!!,
                canvas
            )
        }
    }

    private fun drawTiles(start: Float, bitmap: Bitmap, canvas: Canvas?) {
        var position = start
        // A tile is drawn only if it ends at least tileInset short of the right edge. Height 40
        // makes tiles 80 wide. With width 400 and progress 0.5, the loop starts at 220 and draws
        // one tile there. It then stops at 300, because 300 is not below 400 - 80 - 20.
        while (position < width - bitmap.width - tileInset) {
            canvas?.drawBitmap(bitmap, position, 0f, tilePaint)
            position += bitmap.width
        }
    }

    fun getProgress(): Double {
        return progress
    }

    fun setProgress(progress: Double) {
        // Negative values are raised to 0 before the redraw is requested.
        this.progress = Math.max(progress, 0.0)
        invalidate()
    }

    // Tile twice as wide as high: a diagonal band in tilePaint between two trackPaint triangles.
    private fun createNotchBitmap(
        height: Float,
        tilePaint: Paint,
        trackPaint: Paint,
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(height.toInt() * 2, height.toInt(), Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(bitmap)
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(0f, height)
            lineTo(height, 0f)
        }
        // The first triangle fills the top-left corner. The band runs from bottom-left to
        // top-right, and the last triangle fills the bottom-right corner.
        bitmapCanvas.drawPath(path, trackPaint)
        path.apply {
            reset()
            moveTo(0f, height)
            lineTo(height, height)
            lineTo(height * 2, 0f)
            lineTo(height, 0f)
        }
        bitmapCanvas.drawPath(path, tilePaint)
        path.apply {
            reset()
            moveTo(height * 2, 0f)
            lineTo(height * 2, height)
            lineTo(height, height)
        }
        bitmapCanvas.drawPath(path, trackPaint)
        return bitmap
    }
}
