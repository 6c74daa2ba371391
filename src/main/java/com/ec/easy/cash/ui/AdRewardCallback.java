/*
 * Handles the end of a rewarded ad shown from the scratch reward screen. An ad closed early shows
 * a toast and logs a verify failure. A fully watched ad asks the server for the reward; a non-null
 * reply stores the new cash and coin balances and hands the reward count back to the activity. Ad
 * load failures and server errors are logged with their own reasons, and the loading dialog opened
 * before the request is hidden on both success and failure.
 */
package com.ec.easy.cash.ui;

import androidx.annotation.Nullable;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdCallback;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.bean.RewardInfo;
import com.ec.easy.cash.scratch.ScratchEvents;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ToastUtils;

class AdRewardCallback implements AdCallback {
    final ScratchRewardActivity activity;

    AdRewardCallback(ScratchRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed(boolean isComplete) {
        // Only a fully watched ad earns the reward, so an ad closed early stops here without any
        // network call.
        if (!isComplete) {
            ToastUtils.showShortToast(activity, R.string.ad);
            ScratchEvents.failResult("ec_ad_verify_fail");
            return;
        }
        activity.showLoadingDialog();
        // The claim is sent with the fixed values 7 and 14, the activity's card id, and null as
        // the last argument.
        ApiCaller.enqueueRequest(ApiCaller.getService().claimEnterReward(7, 14, activity.mCardId, null), new ApiCallback<RewardInfo>() {
            @Override
            public void onSuccess(@Nullable RewardInfo data) {
                activity.hideLoadingDialog();
                // A null reply still hides the dialog but leaves the balances and isDoubled
                // untouched and logs no success.
                if (data != null) {
                    // The flag is set before onReward runs, so it is already true when the
                    // activity handles the reward.
                    activity.isDoubled = true;
                    GameState.getInstance().setCash(data.dollar);
                    GameState.getInstance().setCoins(data.gold);
                    activity.onReward(data.rewardNums);
                    ScratchEvents.successResultCard();
                }
            }

            @Override
            public void onFailure(@Nullable Throwable error) {
                activity.hideLoadingDialog();
                // The generic toast appears only when handleEcException reports that it did not
                // deal with the error itself.
                if (!AppUtils.handleEcException(activity, error)) {
                    ToastUtils.showShortToast(activity, R.string.ge);
                }
                ScratchEvents.failResult("ec_resp_error");
            }
        });
    }

    @Override
    public void onFailed() {
        ScratchEvents.failResult("ec_ad_load_fail");
    }
}
