/*
 * Shows a guide prompt for spin or scratch, chosen by entrance, and reports the user's choice
 * through callback. The main button reports entrance, while the close button and a cancel report
 * 0. Every dismissal resets the quick-ad counter and stores a delay derived from entrance. Each
 * successful show() increments the show count, records the start time and logs a page event.
 */
package com.ec.easy.cash.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.R as CashR
import com.ec.easy.cash.call.bean.FloatConfig
import com.ec.easy.cash.analytics.PageEvents
import com.ec.easy.cash.util.KvPrefs
import com.ec.easy.cash.widget.ECHugeButton

class GuideDialog(context: Context, entrance: Int, showCount: Boolean, callback: ((Int) -> Unit)?) : Dialog(context, R.style.r5) {

    val entrance = entrance
    private val showCount = showCount


    init {
        setContentView(R.layout.bv)
        // entrance 1 is the spin guide, -1 the scratch guide
        when (entrance) {
            1 -> {
                findViewById<ImageView>(CashR.id.topImage).setImageResource(R.drawable.jy)
                findViewById<Space>(CashR.id.spaceTop).visibility = View.VISIBLE
            }
            -1 -> {
                findViewById<ImageView>(CashR.id.topImage).setImageResource(R.drawable.jx)
                findViewById<Space>(CashR.id.spaceTop).visibility = View.GONE
            }
        }
        // With showCount set, the message includes the current quick-ad count. It is read here,
        // before the dismiss listener resets it.
        if (showCount) {
            findViewById<TextView>(CashR.id.message).text = context.getString(R.string.cb, KvPrefs.getQuickAdCount())
        } else {
            findViewById<TextView>(CashR.id.message).text = context.getString(R.string.gd)
        }
        findViewById<ImageView>(CashR.id.closeBtn).setOnClickListener {
            dismiss()
            callback?.invoke(0)
        }
        findViewById<ECHugeButton>(CashR.id.button).setOnClickListener {
            dismiss()
            callback?.invoke(entrance)
        }
        // Runs on every dismissal, including from the button handlers above, which dismiss before
        // they invoke callback.
        setOnDismissListener {
            KvPrefs.resetQuickAdCount()
            KvPrefs.setQuickAdDelay(FloatConfig.negate(entrance))
        }
        // A cancel, such as a back press, reports 0 here, and the dismiss listener still runs
        // after it.
        setOnCancelListener {
            callback?.invoke(0)
        }
    }


    override fun show() {
        try {
            super.show()
            KvPrefs.incrementQuickAdShowCount()
            KvPrefs.setQuickAdStartTime(System.currentTimeMillis())
            // Entrances other than 1 and -1 log an empty page name.
            PageEvents.trackMainShow(when (entrance) {
                -1 -> "ec_dialog_guide_scratch"
                1 -> "ec_dialog_guide_spin"
                else -> ""
            })
        } catch (e: Exception) {
        }
    }

}
