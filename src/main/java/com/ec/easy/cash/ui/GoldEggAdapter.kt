/*
 * Shows a grid of eggs, one per EggReward: a reward with an empty value is drawn as a closed,
 * clickable egg, and any other reward as an opened, disabled egg with its gift icon and amount.
 * setData replaces the whole list and rebinds every row. brokenLeftAll swings a hammer over each
 * closed egg that has a laid-out view holder, all at the same time. It calls its callback once the
 * combined animation ends.
 */
package com.ec.easy.cash.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.ECApplication
import com.ec.easy.cash.call.bean.EggStatus.EggReward
import com.ec.easy.cash.util.AppUtils
import com.ec.easy.commonlibs.display.DisplayUtils

class GoldEggAdapter(var mContext: Context) : RecyclerView.Adapter<GoldEggAdapter.Holder>() {

    /**
     * Backing list owned by the adapter; setData copies the elements in, so later changes to the
     * caller's list are not seen here.
     */
    private var mData = mutableListOf<EggReward>()

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setData(data: List<EggReward>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged();
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val eggReward = mData[position]
        // An empty value marks an unopened egg; enabling the item view lets it take clicks, and
        // the gift and amount stay invisible but keep their space.
        if (TextUtils.isEmpty(eggReward.value)) {
            holder.mEggBg.setImageResource(R.drawable.egg_closed)
            holder.itemView.isEnabled = true
            holder.mGift.visibility = View.INVISIBLE
            holder.mReward.visibility = View.INVISIBLE
        } else {
            holder.mEggBg.setImageResource(R.drawable.egg_opened)
            holder.itemView.isEnabled = false
            holder.mGift.visibility = View.VISIBLE
            holder.mReward.visibility = View.VISIBLE
            if (eggReward.value.toDouble() > 0) {
                // Type 2 prefixes a dollar sign, so value "0.5" reads "$0.5"; types 4, 5 and 6
                // read "x 3" for value "3" with the ticket image; any other type shows the raw
                // value with the reward's own icon.
                when (eggReward.rewardType) {
                    2 -> {
                        holder.mReward.text = "$" + eggReward.value
                        AppUtils.loadEsImage("dollar.png", holder.mGift, 0)
                    }

                    4, 5, 6 -> {
                        holder.mReward.text = "x " + eggReward.value
                        AppUtils.loadEsImage("ticket.png", holder.mGift, 0)
                    }

                    else -> {
                        holder.mReward.text = eggReward.value
                        AppUtils.loadEsImage(eggReward.icon, holder.mGift, 0)
                    }
                }
            } else {
                holder.mReward.text = ""
                holder.mGift.setImageResource(0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.gold_egg_item, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mEggBg: ImageView = itemView.findViewById(R.id.mEggBg)
        /**
         * Made visible only by brokenLeftAll and set back to GONE by HammerEndListener when its
         * swing ends.
         */
        val mHammer: ImageView = itemView.findViewById(R.id.mEggHammer)
        var mGift: ImageView = itemView.findViewById(R.id.mGift)
        var mReward: TextView = itemView.findViewById(R.id.mReward)
    }

    fun brokenLeftAll(recyclerView: RecyclerView, cb: (() -> Unit)?) {
        // The hammer pivots around a point 45dp right of and 45dp below its top-left corner, so it
        // swings about that point rather than about its centre.
        val rotationOffset =
            DisplayUtils.dpToPx(ECApplication.getInstance().applicationContext, 45f)
        val animatorSet = AnimatorSet()
        var builder: AnimatorSet.Builder? = null
        // Only closed eggs get an animator, and only when findViewHolderForAdapterPosition returns
        // a holder; positions without a laid-out holder are skipped.
        for ((index, value) in mData.withIndex()) {
            if (TextUtils.isEmpty(value.value)) {
                val holder = recyclerView.findViewHolderForAdapterPosition(index)
                if (holder is Holder) {
                    holder.run {
                        mHammer.pivotX = rotationOffset.toFloat()
                        mHammer.pivotY = rotationOffset.toFloat()
                        mHammer.visibility = View.VISIBLE
                        val animator = ObjectAnimator.ofFloat(mHammer, View.ROTATION, 0f, 60f, 0f)
                        animator.duration = 1000
                        animator.addListener(HammerEndListener(holder))
                        // The first animator starts the set through play and every later one joins
                        // it through with, so all hammers swing from 0 to 60 and back to 0 degrees
                        // together over one second.
                        if (builder == null) {
                            builder = animatorSet.play(animator)
                        } else {
                            builder!!.with(animator)
                        }
                    }
                }
            }
        }
        // cb runs once, after the whole set ends, not once per hammer.
        animatorSet.addListener(AnimationEndCallback(cb))
        animatorSet.start()
    }

    class AnimationEndCallback(val callback: (() -> Unit)?) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            callback?.invoke()
        }
    }

    /**
     * Hides one hammer when its own swing finishes; the holder passed in must be a Holder, or the
     * cast fails.
     */
    class HammerEndListener(private val holder: RecyclerView.ViewHolder) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            (holder as Holder).mHammer.visibility = View.GONE
        }
    }
}
