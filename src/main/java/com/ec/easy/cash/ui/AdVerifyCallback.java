/*
 * Makes a lottery purchase depend on a rewarded ad. When the ad is watched to the end, the record
 * given at construction goes to the adapter's purchaseLotto; otherwise a toast is shown and the
 * failure reason is logged.
 */
package com.ec.easy.cash.ui;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdCallback;
import com.ec.easy.cash.call.bean.ECLRB;
import com.ec.easy.cash.lottery.LottoEvents;
import com.ec.easy.cash.util.ToastUtils;

class AdVerifyCallback implements AdCallback {
    final EClla.LottoAdapter adapter;
    final ECLRB record;

    AdVerifyCallback(EClla.LottoAdapter adapter, ECLRB record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public void onClosed(boolean isComplete) {
        // An ad closed early never reaches purchaseLotto, so the record is not bought.
        if (!isComplete) {
            ToastUtils.showShortToast(adapter.activity, R.string.ae);
            LottoEvents.failList("ec_ad_verify_fail");
            return;
        }
        adapter.purchaseLotto(record);
    }

    @Override
    public void onFailed() {
        LottoEvents.failList("ec_ad_load_fail");
    }
}
