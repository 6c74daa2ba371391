/*
 * Lets the user pick one more number from a grid of 1 to 25, adds it to numbers chosen earlier,
 * and sends the full set for a reward. start passes the earlier numbers and a lottery record
 * through the intent. onCreate shows the earlier numbers in five slots, lays out the seven-column
 * grid and slides the chosen row in. Grid taps and taps on the large number view both go through
 * the adapter's singleSelect, whose callback refreshes the continue button via updateBtn. The
 * continue button either picks a random number when nothing is selected or calls buyLotto, which
 * on success saves the record and opens the next screen.
 */
package com.ec.easy.cash.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.call.ApiCaller
import com.ec.easy.cash.call.ApiCallback
import com.ec.easy.cash.call.bean.ECLRB
import com.ec.easy.cash.call.bean.RewardBase
import com.ec.easy.cash.event.EmptyMarker
import com.ec.easy.cash.state.GameState as AccountRepository
import com.ec.easy.cash.state.RewardState
import com.ec.easy.cash.util.AppPrefs
import com.ec.easy.cash.util.AppUtils
import com.ec.easy.cash.util.ToastUtils
import com.ec.easy.cash.widget.LottoNumberWidget
import com.ec.easy.cash.widget.RecyclerItemClickListener
import com.ec.easy.commonlibs.display.DisplayUtils
import kotlinx.android.synthetic.main.ah.*
import org.greenrobot.eventbus.EventBus
import kotlin.math.roundToInt

class Ecllna : BaseLoadingAct(), View.OnClickListener {

    companion object {

        /**
         * Does nothing when activity is null. The extras carry the earlier numbers and the record,
         * and the zero arguments to overridePendingTransition turn off the opening animation.
         */
        @JvmStatic
        fun start(activity: Activity?, numbers: IntArray?, lotto: ECLRB?) {
            activity?.run {
                val intent = Intent(activity, Ecllna::class.java).apply {
                    putExtra(KEY_NUMBERS, numbers)
                    putExtra(KEY_LOTTO_RECORD, lotto)
                }
                startActivity(intent)
            }
            activity?.run {
                overridePendingTransition(0, 0)
            }
        }

        private const val KEY_NUMBERS = "ec_k_numbers"
        const val KEY_LOTTO_RECORD = "ec_k_lotto"

    }

    private lateinit var mAdapter: LottoAdapter
    private var mLottoBean: ECLRB? = null
    private var mSelectArray = intArrayOf()
    /**
     * Grid values, where position p holds number p + 1, so position 6 shows 7.
     */
    private val mData = 1..25
    private var mSelectedNumberViews: List<LottoNumberWidget> = listOf()
    private var mIsNormalSelect = true

    override fun showInStatusBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ah)
        mTitleBar.setTitle(getString(R.string.d4))
        mRecyclerView.layoutManager = GridLayoutManager(this, 7)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            val screenWidth: Int = this@Ecllna.resources.displayMetrics.widthPixels
            val itemWidth =
                this@Ecllna.resources.getDimension(R.dimen.c0)
            // spreads the free width (screen minus 40dp and 7 items) evenly around the 7 columns
            val offset: Float =
                (screenWidth - DisplayUtils.dpToPx(this@Ecllna, 40f) - 7 * itemWidth) / 7 / 2

            // Example: with a 1080 px screen, 40 dp of 120 px and an item width of 120 px, the
            // offset is (1080 - 120 - 840) / 14 ≈ 8.57, so left and right are 9 and bottom is 17.
            override fun getItemOffsets(
                outRect: Rect,
                itemPosition: Int,
                parent: RecyclerView
            ) {
                outRect.bottom = (offset * 2).roundToInt()
                outRect.left = offset.roundToInt()
                outRect.right = offset.roundToInt()
            }
        })
        // A tap at a position beyond the range gives number 0. The callback's flag tells whether
        // the tapped position ended up selected, and that decides whether the large number view
        // shows it or is reset.
        mRecyclerView.addOnItemTouchListener(
            RecyclerItemClickListener(this, mRecyclerView) { _, position ->
                val number = mData.elementAtOrElse(position) { 0 }
                mAdapter.singleSelect(position) { select ->
                    if (select) {
                        mLottoNumberView.setNumber(number)
                        mLottoNumberView.position = position
                        mLottoNumberView.isSelect = true
                    } else {
                        mLottoNumberView.reset()
                    }
                    mIsNormalSelect = true
                    updateBtn()
                }
            })
        mAdapter = LottoAdapter(mData, true)
        mAdapter.limit = 1
        mRecyclerView.adapter = mAdapter
        mLottoNumberView.setOnClickListener(this)
        mContinueBtn.setOnClickListener(this)
        // If no record was passed, mLottoBean stays null and buyLotto then does nothing.
        mLottoBean = intent.getSerializableExtra(KEY_LOTTO_RECORD) as ECLRB?
        mSelectArray = intent.getIntArrayExtra(KEY_NUMBERS) ?: intArrayOf()
        mSelectedNumberViews =
            listOf(mLottoNumberView1, mLottoNumberView2, mLottoNumberView3, mLottoNumberView4, mLottoNumberView5)
        // Each earlier number goes into the slot with the same index and is shown unselected.
        mSelectArray.forEachIndexed { index, i ->
            val view = mSelectedNumberViews[index]
            view.setNumber(i)
            view.isSelect = false
        }
        // The row starts shifted right by half the sum of the two dimensions and slides back to 0
        // over 500 ms. Only when that ends does the large number view fade in over another 500 ms.
        mSelectedLayout.translationX =
            (resources.getDimension(R.dimen.c0)
                    + resources.getDimension(R.dimen.bz)) / 2
        mSelectedLayout.animate().translationX(0f)
            .setDuration(500)
            .withEndAction(object : Runnable {
                override fun run() {
                    mLottoNumberView.animate().alpha(1f).setDuration(500).start()
                }
            })
            .start()
    }

    /**
     * With nothing selected the button shows plain text. Otherwise it gains an icon and a label
     * formatted with the stored load period.
     */
    private fun updateBtn() {
        if (mAdapter.selectSet.isEmpty()) {
            mContinueBtn.setDrawableStart(null)
            mContinueBtn.text = getString(R.string.d5)
        } else {
            val period = AppPrefs.getLoadPeriod()
            mContinueBtn.setDrawableStart(ContextCompat.getDrawable(this, R.drawable.js))
            mContinueBtn.text = getString(R.string.b5, period)
        }
    }

    private fun buyLotto() {
        val record = mLottoBean
        if (record != null) {
            showLoadingDialog()
            // Earlier numbers come first and the new pick last. For example, [12, 3, 20, 8] plus 5
            // gives "12,3,20,8,5".
            val array = (mSelectArray + mAdapter.selectSet.toIntArray())
            var value = ""
            array.forEachIndexed { index, i ->
                value += i
                if (index < array.size - 1) {
                    value += ","
                }
            }
            val groupNo = record.groupNo
            // The same numbers in ascending order, so the example gives "3,5,8,12,20". Both
            // strings are sent to the service together with the record's groupNo.
            val sortedArray = array.sortedArray()
            var sortedValue = ""
            sortedArray.forEachIndexed { index, i ->
                sortedValue += i
                if (index < sortedArray.size - 1) {
                    sortedValue += ","
                }
            }
            ApiCaller.enqueueRequest(
                (ApiCaller.getService().drawSurprise(groupNo, value, sortedValue)),
                object : ApiCallback<RewardBase> {
                    // A null reward skips the account updates, but the record is still saved with
                    // the unsorted string, the next screen still opens and this screen still
                    // closes.
                    override fun onSuccess(reward: RewardBase?) {
                        if (reward != null) {
                            AccountRepository.getInstance().cash = reward.dollar
                            AccountRepository.getInstance().setCoins(reward.gold)
                            AccountRepository.getInstance().setCashRate(reward.dollar)
                            AccountRepository.getInstance().setDuration(reward.gold)
                        }
                        hideLoadingDialog()
                        record.selectedNumbers = value
                        RewardState.getInstance().saveReward(record)
                        EClca.start(this@Ecllna, array)
                        // Posts an EmptyMarker on the default EventBus as a plain signal to
                        // subscribers once the draw has gone through.
                        EventBus.getDefault().post(EmptyMarker())
                        finish()
                    }

                    // The loading dialog is closed before the error is handled. A generic toast
                    // appears only when AppUtils.handleEcException returns false.
                    override fun onFailure(e: Throwable?) {
                        hideLoadingDialog()
                        if (!AppUtils.handleEcException(this@Ecllna, e)) {
                            ToastUtils.showShortToast(this@Ecllna, R.string.ge)
                        }
                    }

                })
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            mContinueBtn -> {
                if (mAdapter.selectSet.isEmpty()) {
                    // nothing picked yet: pick a random number for the user
                    val randomNum = mData.random()
                    val position = mData.indexOf(randomNum)
                    mLottoNumberView.setNumber(randomNum)
                    mLottoNumberView.position = position
                    mLottoNumberView.isSelect = true
                    mAdapter.singleSelect(position) {
                        updateBtn()
                    }
                    // Marks the current pick as random, in contrast to the grid-tap path, which
                    // sets this flag to true.
                    mIsNormalSelect = false
                } else {
                    buyLotto()
                }
            }
            // Runs only when the large view holds a number. It passes that number's position back
            // to singleSelect and then clears the view.
            mLottoNumberView -> {
                if (mLottoNumberView.getNumber() > 0) {
                    mAdapter.singleSelect(mLottoNumberView.position) {
                        updateBtn()
                    }
                    mLottoNumberView.reset()
                }
            }
        }
    }

    /**
     * Nothing to release in this screen.
     */
    override fun releaseAction() {

    }
}
