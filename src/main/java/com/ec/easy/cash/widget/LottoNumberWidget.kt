/*
 * Square, centred, bold number cell with three looks. reset shows a placeholder string and sets
 * number and position to 0. setNumber shows the number, and setSelect switches between the
 * selected and unselected colours and backgrounds. The stored fields and the look are set
 * separately, so the last display method called decides what is shown.
 */
package com.ec.easy.cash.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.easycash.luckyday.reward.money.R

class LottoNumberWidget @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attributeSet, defStyleAttr) {

    private var mNumber = 0
    private var mPosition = 0
    private var mSelect = false

    // Property forms of the functions below, as the Kotlin screens write them. The JVM names keep
    // them apart from getNumber/setNumber, getPosition/setPosition and setSelect.
    var number: Int
        @JvmName("numberValue") get() = mNumber
        @JvmName("numberValue") set(value) = setNumber(value)
    var position: Int
        @JvmName("positionValue") get() = mPosition
        @JvmName("positionValue") set(value) = setPosition(value)
    var select: Boolean
        @JvmName("selectValue") get() = mSelect
        @JvmName("selectValue") set(value) = setSelect(value)
    /**
     * isSelect and select read and write the same field.
     */
    var isSelect: Boolean
        @JvmName("isSelectValue") get() = mSelect
        @JvmName("isSelectValue") set(value) = setSelect(value)

    init {
        gravity = Gravity.CENTER
        with(paint) {
            flags = Paint.FAKE_BOLD_TEXT_FLAG
            isAntiAlias = true
        }
        // reset runs at construction, so a new cell starts with the placeholder look.
        reset()
    }

    fun getNumber(): Int {
        return mNumber
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Width and height are both set from the same dimension on attach, which makes the cell
        // square whatever size the layout declared.
        with(layoutParams) {
            width = context.resources.getDimension(R.dimen.c0).toInt()
            height = width
            layoutParams = this
        }
    }

    fun getPosition(): Int {
        return mPosition
    }

    fun setNumber(number: Int) {
        // Changes only the number and its look; the position and selected flag stay as they were.
        mNumber = number
        this.text = number.toString()
        setTextColor(ContextCompat.getColor(context, R.color.da))
        setBackgroundResource(R.drawable.c4)
    }

    fun setPosition(position: Int) {
        mPosition = position
    }

    fun setSelect(selected: Boolean) {
        mSelect = selected
        if (selected) {
            setBackgroundResource(R.drawable.c6)
            setTextColor(ContextCompat.getColor(context, R.color.db))
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.dc))
            setBackgroundResource(R.drawable.c5)
        }
    }

    fun reset() {
        mNumber = 0
        mPosition = 0
        this.text = context.getString(R.string.bj)
        setTextColor(ContextCompat.getColor(context, R.color.cl))
        setBackgroundResource(R.drawable.c4)
    }
}
