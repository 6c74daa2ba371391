/*
 * Taps are found by a GestureDetector that is fed every event from onInterceptTouchEvent. Its
 * single-tap-up callback looks up the child under the touch point and passes that child and its
 * adapter position to onItemClick.
 */
package com.ec.easy.cash.widget

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a tap on a RecyclerView item with the item's view and adapter position.
 */
class RecyclerItemClickListener(
    context: Context,
    private val recyclerView: RecyclerView,
    private val onItemClick: (View, Int) -> Unit
) : RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap on empty space between or after the items finds no child and is not reported.
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return false
            onItemClick(child, recyclerView.getChildAdapterPosition(child))
            return true
        }
    })

    /**
     * Returns false so the RecyclerView still scrolls and the children still get their touches,
     * since the detector only watches the stream.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
