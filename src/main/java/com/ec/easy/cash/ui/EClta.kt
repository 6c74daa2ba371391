/*
 * Lets the user pick five numbers from 1 to 70 in a 7-column grid, filling five slot widgets as
 * numbers are chosen. The adapter tracks grid selection with a limit of 5. Each slot stores its
 * number and grid position, so tapping a filled slot deselects the matching grid cell. Once the
 * adapter reports full, or quick select fills all slots at random, `Ecllna` starts with the five
 * slot numbers and the ECLRB from this screen's intent. The screen closes when an EmptyMarker
 * event reaches `handleLottoChooseFinished`.
 */
package com.ec.easy.cash.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.R.id
import com.ec.easy.cash.call.bean.ECLRB
import com.ec.easy.cash.event.EmptyMarker
import com.ec.easy.cash.widget.ECHugeButton
import com.ec.easy.cash.widget.LottoNumberWidget
import com.ec.easy.cash.widget.RecyclerItemClickListener
import com.ec.easy.cash.widget.TopBar
import com.ec.easy.commonlibs.display.DisplayUtils
import kotlin.math.roundToInt
import org.greenrobot.eventbus.Subscribe

class EClta : ECBaseActivity(), View.OnClickListener {
    companion object LottoPickCompanion {
        @JvmStatic
        fun start(activity: Activity?, eclrb: ECLRB?) {
            activity?.startActivity(Intent(activity, EClta::class.java)
                    .apply { eclrb?.let { putExtra("ec_k_lotto", it) } })
        }
    }

    /**
     * Grid position p holds value p + 1, so position 0 is 1 and position 69 is 70.
     */
    private val mData = 1..70
    /**
     * A slot whose number is 0 counts as empty; picks fill the first empty slot.
     */
    private var mNumberViews = emptyList<LottoNumberWidget>()
    private lateinit var mAdapter: LottoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.af)
        findViewById<TopBar>(id.mTitleBar).setTitle(getString(R.string.d3))

        findViewById<RecyclerView>(id.mRecyclerView).layoutManager = GridLayoutManager(this, 7)
        findViewById<RecyclerView>(id.mRecyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            val screenWidth = resources.displayMetrics.widthPixels
            val itemWidth = resources.getDimension(R.dimen.c0)
            // Half of the free horizontal space per column of the 7-column grid
            val offset = (screenWidth - DisplayUtils.dpToPx(this@EClta, 40f) - 7 * itemWidth) / 7 / 2

            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                outRect.bottom = (2 * offset).roundToInt()
                outRect.left = offset.roundToInt()
                outRect.right = offset.roundToInt()
            }
        })
        findViewById<RecyclerView>(id.mRecyclerView).addOnItemTouchListener(RecyclerItemClickListener(this, findViewById<RecyclerView>(id.mRecyclerView)) { _, position ->
            val value = mData.elementAt(position)
            // A true callback value fills the first empty slot with the value and its position. A
            // false value clears the slot holding that value.
            mAdapter.toggleSelect(position) {
                if (it) {
                    mNumberViews.firstOrNull { l -> l.number == 0 }?.apply {
                        number = value
                        this.position = position
                        select = false
                    }
                } else {
                    mNumberViews.firstOrNull { l -> l.number == value }?.reset()
                }
                // The next screen is launched after every change that leaves the adapter full.
                // Numbers are read in slot order, which can differ from pick order after slots
                // were cleared and refilled.
                mAdapter.takeIf { l -> l.isFull() }?.apply {
                    Ecllna.start(this@EClta,
                            intArrayOf(findViewById<LottoNumberWidget>(id.mLottoNumberView1).number, findViewById<LottoNumberWidget>(id.mLottoNumberView2).number,
                                    findViewById<LottoNumberWidget>(id.mLottoNumberView3).number, findViewById<LottoNumberWidget>(id.mLottoNumberView4).number, findViewById<LottoNumberWidget>(id.mLottoNumberView5).number),
                            intent.getSerializableExtra("ec_k_lotto") as ECLRB?)
                }
            }
        })

        mAdapter = LottoAdapter(mData).apply {
            // The limit is set before the adapter is attached to the grid.
            limit = 5
        }

        findViewById<RecyclerView>(id.mRecyclerView).adapter = mAdapter

        findViewById<ECHugeButton>(id.mQuickSelectBtn).setOnClickListener(this)

        mNumberViews = listOf(findViewById<LottoNumberWidget>(id.mLottoNumberView1), findViewById<LottoNumberWidget>(id.mLottoNumberView2),
                findViewById<LottoNumberWidget>(id.mLottoNumberView3), findViewById<LottoNumberWidget>(id.mLottoNumberView4), findViewById<LottoNumberWidget>(id.mLottoNumberView5))
        // Slot taps share `onClick` with the quick-select button.
        mNumberViews.forEach { it.setOnClickListener(this) }
    }

    override fun releaseAction() {}

    override fun onClick(v: View?) {
        when (v) {
            // `when` compares the clicked view against each looked-up view with `equals`.
            findViewById<LottoNumberWidget>(id.mLottoNumberView1), findViewById<LottoNumberWidget>(id.mLottoNumberView2), findViewById<LottoNumberWidget>(id.mLottoNumberView3),
            findViewById<LottoNumberWidget>(id.mLottoNumberView4), findViewById<LottoNumberWidget>(id.mLottoNumberView5) -> {
                mNumberViews.firstOrNull { it === v }?.also {
                    // Tapping an empty slot does nothing.
                    if (it.number <= 0) return@also

                    // The grid cell is toggled using the position the slot stored, and then the
                    // slot is cleared.
                    mAdapter.toggleSelect(it.position)
                    it.reset()
                }
            }
            findViewById<ECHugeButton>(id.mQuickSelectBtn) -> {
                // Shuffling the whole range and taking the first five gives five distinct numbers.
                val l = mData.toList().shuffled().subList(0, 5)
                mAdapter.select(l)
                mNumberViews.forEachIndexed { index, set ->
                    (l[index]).also {
                        set.number = it
                        // The index in the range is the grid position, for example value 12 maps
                        // to position 11.
                        set.position = mData.indexOf(it);
                        set.select = false
                    }
                }

                // Quick select launches the next screen directly, without checking `isFull`.
                Ecllna.start(this@EClta,
                        intArrayOf(findViewById<LottoNumberWidget>(id.mLottoNumberView1).number, findViewById<LottoNumberWidget>(id.mLottoNumberView2).number,
                                findViewById<LottoNumberWidget>(id.mLottoNumberView3).number, findViewById<LottoNumberWidget>(id.mLottoNumberView4).number, findViewById<LottoNumberWidget>(id.mLottoNumberView5).number),
                        intent.getSerializableExtra("ec_k_lotto") as ECLRB?)
            }
        }
    }

    @Subscribe
    fun handleLottoChooseFinished(event: EmptyMarker) {
        finish()
    }

    override fun showInStatusBar() = true
}
