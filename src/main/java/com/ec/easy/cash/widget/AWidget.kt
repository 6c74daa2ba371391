/*
 * Shows one answer option from a layout inflated into this ConstraintLayout, plus a separate
 * answer string that callers set and read back. setContent fills the text and hides the tip icon.
 * press and reset swap the root background between the pressed and idle looks. judge reveals the
 * tip icon with a right or wrong background and icon. Each method looks its child views up by id
 * on every call, so none can run before the init block has inflated the layout.
 */
package com.ec.easy.cash.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.R as CashR
import com.ec.easy.commonlibs.display.DisplayUtils

class AWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Answer key for this option, kept apart from the displayed text, and empty until
     * setAnswerItem is called.
     */
    private var mAnswerItem = ""

    init {
        View.inflate(context, R.layout.b1, this)
    }

    fun getAnswerItem(): String {
        return mAnswerItem
    }

    fun judge(isRight: Boolean): Boolean {
        val mTipIv = findViewById<ImageView>(CashR.id.mTipIv)
        mTipIv.visibility = View.VISIBLE
        if (isRight) {
            findViewById<ConstraintLayout>(CashR.id.mAnswerItemRoot)
                .setBackgroundResource(R.drawable.b0)
            findViewById<ImageView>(CashR.id.mTipIv).setImageResource(R.drawable.kp)
        } else {
            findViewById<ConstraintLayout>(CashR.id.mAnswerItemRoot)
                .setBackgroundResource(R.drawable.b7)
            findViewById<ImageView>(CashR.id.mTipIv).setImageResource(R.drawable.ks)
        }
        // Returns the same flag so a caller can judge and branch in one expression.
        return isRight
    }

    fun press() {
        findViewById<ConstraintLayout>(CashR.id.mAnswerItemRoot).setBackgroundResource(R.drawable.b6)
    }

    fun reset() {
        // reset does not hide the tip icon; it stays as judge left it until setContent hides it.
        isEnabled = true
        findViewById<ConstraintLayout>(CashR.id.mAnswerItemRoot).setBackgroundResource(R.drawable.b2)
    }

    fun setAnswerItem(answerItem: String): AWidget {
        mAnswerItem = answerItem
        return this
    }

    fun setContent(content: String?) {
        val mTipIv = findViewById<ImageView>(CashR.id.mTipIv)
        mTipIv.visibility = View.INVISIBLE
        val mContentTv = findViewById<AppCompatTextView>(CashR.id.mContentTv)
        // Null and empty content both show as an empty string.
        mContentTv.text = if (TextUtils.isEmpty(content)) "" else content
    }

    fun small() {
        val it = findViewById<ConstraintLayout>(CashR.id.mAnswerItemRoot)
        val layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
            height = DisplayUtils.dpToPx(context, 50f)
            leftMargin = DisplayUtils.dpToPx(context, 30f)
            rightMargin = DisplayUtils.dpToPx(context, 30f)
        }
        // Reassigning the params makes the root lay out again with the 50dp height and 30dp side
        // margins.
        it.layoutParams = layoutParams
    }
}
