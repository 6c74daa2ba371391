/*
 * Container that can be dragged only up and down inside its parent, and only when the touch starts
 * near its left edge. Once a move passes the touch slop, the view is moved with layout() and its
 * vertical position is clamped to the parent. The new top is also written into its top margin. A
 * touch without a drag performs a click, and a drag reports on release. The touch listener hears
 * each accepted down and each up.
 */
package com.ec.easy.cash.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

class LeftFLoatingDragWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mDragListener: DragListener? = null
    private var mTouchEventListener: TouchEventListener? = null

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
                mLastX = event.x.toInt()
                mLastY = event.y.toInt()
                mIsMoving = false
                // Only touches that start in the left 30% of the widget are handled.
                if (mLastX > width * 0.3f) return false
                mTouchEventListener?.onTouchDown()
            }

            MotionEvent.ACTION_MOVE -> {
                mDx = event.x.toInt() - mLastX
                mDy = event.y.toInt() - mLastY
                if (abs(mDx) > ViewConfiguration.getTouchSlop() || abs(mDy) > ViewConfiguration.getTouchSlop()) {
                    mIsMoving = true
                    // Left and right keep their current values, so horizontal finger movement is
                    // ignored.
                    val left: Int = left
                    val right: Int = right
                    var top: Int = top + mDy
                    var bottom: Int = top + height
                    if (parent != null) {
                        val parent = parent as View
                        if (top < 0) {
                            top = 0
                            bottom = top + height
                        }
                        if (bottom > parent.height) {
                            bottom = parent.height
                            top = bottom - height
                        }
                    }
                    layout(left, top, right, bottom)

                    // Writing the clamped top into the top margin keeps the dragged position when
                    // the parent lays out again. This is done only for ConstraintLayout params.
                    layoutParams?.let {
                        if (it is ConstraintLayout.LayoutParams) {
                            it.topMargin = top
                            layoutParams = it
                        }
                    }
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
        return true
    }

    fun setOnDragListener(dragListener: DragListener) {
        mDragListener = dragListener
    }

    fun setTouchEventListener(listener: TouchEventListener) {
        mTouchEventListener = listener
    }
}
