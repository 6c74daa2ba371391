/*
 * Lists every number of an IntRange as a LottoNumberWidget and keeps the chosen numbers in a set.
 * singleSelect keeps at most one number chosen, while toggleSelect adds numbers up to limit. Both
 * report through the callback whether a number was added or removed. select replaces the whole
 * choice from outside.
 */
package com.ec.easy.cash.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ec.easy.cash.widget.LottoNumberWidget
import kotlin.ranges.IntRange

class LottoAdapter(private var mData: IntRange, private var mIsLast: Boolean = false) :
    RecyclerView.Adapter<LottoAdapter.LottoHolder>() {

    private var mSelectSet = mutableSetOf<Int>()

    /**
     * Exposes the live set, not a copy, so later selections show through it.
     */
    val selectSet: Set<Int>
        get() = mSelectSet
    private var mLimit: Int = 0

    override fun getItemCount(): Int {
        return mData.count()
    }

    /**
     * With the default limit of 0 and nothing selected, this is already true.
     */
    fun isFull() = mSelectSet.size == mLimit

    fun select(data: List<Int>) {
        mSelectSet.clear()
        mSelectSet.addAll(data)
        notifyDataSetChanged()
    }

    var limit: Int
        get() = mLimit
        set(value) {
            mLimit = value
        }

    fun singleSelect(position: Int, callback: ((Boolean) -> Unit)? = null) {
        // Positions map onto the range in order, so for the range 1..35, position 4 is number 5.
        val number = mData.elementAt(position)
        if (mSelectSet.contains(number)) {
            mSelectSet.remove(number)
            callback?.invoke(false)
            notifyItemChanged(position)
        } else {
            // Choosing a new number drops any earlier one and refreshes every row, because the old
            // number's position is not tracked; limit is not checked here.
            mSelectSet.clear()
            mSelectSet.add(number)
            callback?.invoke(true)
            notifyDataSetChanged()
        }
    }

    fun toggleSelect(position: Int, callback: ((Boolean) -> Unit)? = null) {
        val number = mData.elementAt(position)
        if (mSelectSet.contains(number)) {
            mSelectSet.remove(number)
            callback?.invoke(false)
        } else {
            // At the limit a new number is ignored and the callback is not called, though the row
            // is still rebound.
            if (mSelectSet.size < mLimit) {
                mSelectSet.add(number)
                callback?.invoke(true)
            }
        }
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: LottoHolder, position: Int) {
        val itemView = holder.itemView as LottoNumberWidget
        val number = mData.elementAt(position)
        itemView.setNumber(number)
        if (mSelectSet.contains(number)) {
            // Only chosen numbers get setSelect, with mIsLast passed through.
            itemView.setSelect(mIsLast)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LottoHolder {
        val lottoNumberWidget = LottoNumberWidget(parent.context)
        return LottoHolder(
            lottoNumberWidget
        )
    }

    class LottoHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
