/*
 * Shows a raffle count in an inflated layout and, when its button is tapped, hides itself and runs
 * the callback given to setOnClickCallback.
 */
package com.ec.easy.cash.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.easycash.luckyday.reward.money.R

class RFAwardWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.c2, this)
        // The widget is hidden before the callback runs; with no callback set, a tap only hides
        // it.
        findViewById<ECHugeButton>(R.id.guide_next).setOnClickListener {
            visibility = View.GONE
            mCb?.invoke()
        }
        findViewById<ECHugeButton>(R.id.guide_next).setText(context.getString(R.string.ax))
        findViewById<ECHugeButton>(R.id.guide_next).setDrawableEnd(null)
    }

    private var mCb: (() -> Unit)? = null

    fun setOnClickCallback(cb: () -> Unit) {
        mCb = cb
    }

    /**
     * Shows the number as plain text, e.g. 3 appears as "3".
     */
    fun setRaffleCount(count: Int) {
        findViewById<TextView>(R.id.raffle_count).apply {
            text = count.toString()
        }
    }


}
