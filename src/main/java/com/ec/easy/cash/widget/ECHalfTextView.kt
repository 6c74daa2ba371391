/*
 * Text view that draws only one half of itself. onDraw clips the canvas to the top or bottom half
 * before the normal text drawing runs, and setAlignment picks the half and redraws.
 */
package com.ec.easy.cash.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ECHalfTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val rect = Rect()

    private var alignment = ALIGNMENT_TOP

    fun setAlignment(alignment: Int) {
        this.alignment = alignment
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            // Any value other than ALIGNMENT_TOP selects the bottom half. With an odd height, the
            // integer division gives the extra row to the bottom half.
            if (alignment == ALIGNMENT_TOP) rect.set(
                0, 0, canvas.width, canvas.height / 2
            )
            else rect.set(
                0, canvas.height / 2, canvas.width, canvas.height
            )
            canvas.clipRect(rect)

        }
        super.onDraw(canvas)
    }

    companion object {
        const val ALIGNMENT_TOP = 1

        const val ALIGNMENT_BOTTOM = 2
    }

}
