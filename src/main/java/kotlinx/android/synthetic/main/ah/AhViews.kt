/*
 * Extension properties that give any Activity typed access to the views of layout ah. Each getter
 * calls findViewById afresh on every access. Because the types are non-null, reading one before
 * setContentView or in a screen without that id throws a NullPointerException.
 */
package kotlinx.android.synthetic.main.ah

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.easycash.luckyday.reward.money.R
import com.ec.easy.cash.widget.ECHugeButton
import com.ec.easy.cash.widget.LottoNumberWidget
import com.ec.easy.cash.widget.TopBar

// The views of layout ah as the Kotlin Android Extensions plugin named them; current Kotlin no
// longer generates these accessors.
val Activity.mTitleBar: TopBar get() = findViewById(R.id.mTitleBar)
val Activity.mRecyclerView: RecyclerView get() = findViewById(R.id.mRecyclerView)
val Activity.mLottoNumberView: LottoNumberWidget get() = findViewById(R.id.mLottoNumberView)
val Activity.mLottoNumberView1: LottoNumberWidget get() = findViewById(R.id.mLottoNumberView1)
val Activity.mLottoNumberView2: LottoNumberWidget get() = findViewById(R.id.mLottoNumberView2)
val Activity.mLottoNumberView3: LottoNumberWidget get() = findViewById(R.id.mLottoNumberView3)
val Activity.mLottoNumberView4: LottoNumberWidget get() = findViewById(R.id.mLottoNumberView4)
val Activity.mLottoNumberView5: LottoNumberWidget get() = findViewById(R.id.mLottoNumberView5)
val Activity.mContinueBtn: ECHugeButton get() = findViewById(R.id.mContinueBtn)
/**
 * Typed only as View, so callers must cast to reach layout-specific methods.
 */
val Activity.mSelectedLayout: View get() = findViewById(R.id.mSelectedLayout)
