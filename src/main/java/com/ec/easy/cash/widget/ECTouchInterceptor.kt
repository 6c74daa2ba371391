/*
 * Plain view that claims each down, move and up touch it receives, so those gestures stay with it
 * instead of passing to views beneath.
 */
package com.ec.easy.cash.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class ECTouchInterceptor @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Asking the parent chain not to intercept keeps scrolling containers from taking
                // the gesture once the finger moves.
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_UP -> {

                return true
            }
            else -> {
                return super.onTouchEvent(event)
            }
        }

    }

}
