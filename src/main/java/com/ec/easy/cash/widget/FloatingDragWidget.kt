/*
 * Container that can be dragged anywhere inside its parent and otherwise acts as a clickable view.
 * On down it records the touch point and clears the moving flag. Moves past the touch slop shift
 * the view with layout(), clamped to the parent's bounds. On up it either performs a click, when
 * no drag happened, or reports the finished drag, and then tells the touch listener.
 */
package com.ec.easy.cash.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

class FloatingDragWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mDragListener: DragListener? = null
    private var mTouchEventListener: TouchEventListener? = null

    /**
     * Set once a move passes the touch slop and kept for the rest of the gesture, so a drag is
     * never also reported as a click.
     */
    private var mIsMoving: Boolean = false
    private var mLastX = 0
    private var mLastY = 0
    private var mDx = 0
    private var mDy = 0

    interface DragListener {
        fun onDragFinished()
    }

    interface TouchEventListener {
        fun onTouchDown()
        fun onTouchUp()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // This point is not updated on move. Event coordinates are relative to this view,
                // and the view moves with the finger, so each move's difference from this point is
                // the distance still to travel.
                mLastX = event.x.toInt()
                mLastY = event.y.toInt()
                mIsMoving = false
                mTouchEventListener?.onTouchDown()
            }
            MotionEvent.ACTION_MOVE -> {
                mDx = event.x.toInt() - mLastX
                mDy = event.y.toInt() - mLastY
                if (abs(mDx) > ViewConfiguration.getTouchSlop() || abs(mDy) > ViewConfiguration.getTouchSlop()) {
                    mIsMoving = true
                    // The local left shadows the view property, so right is derived from the new
                    // left; top and bottom follow the same pattern.
                    var left: Int = left + mDx
                    var right: Int = left + width
                    var top: Int = top + mDy
                    var bottom: Int = top + height
                    if (parent != null) {
                        val parent = parent as View
                        if (left < 0) {
                            left = 0
                            right = left + width
                        }
                        // With parent width 1000 and view width 200, a new left of 850 gives right
                        // 1050, which is pulled back to 1000 with left 800.
                        if (right > parent.width) {
                            right = parent.width
                            left = right - width
                        }
                        if (top < 0) {
                            top = 0
                            bottom = top + height
                        }
                        if (bottom > parent.height) {
                            bottom = parent.height
                            top = bottom - height
                        }
                    }
                    // Moves with layout() only. Layout params are not changed here: the drag
                    // listener stores the new place in them when the drag finishes.
                    layout(left, top, right, bottom)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!mIsMoving) {
                    performClick()
                } else {
                    mDragListener?.onDragFinished()
                }
                mTouchEventListener?.onTouchUp()
            }
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true
    }

    fun setOnDragListener(dragListener: DragListener) {
        mDragListener = dragListener
    }

    fun setTouchEventListener(listener: TouchEventListener) {
        mTouchEventListener = listener
    }
}
