/*
 * Handles the reply to a withdraw or redeem request made from WithdrawActivity. The activity's
 * isWithdraw flag chooses the analytics page name and, for code 102, which navigate dialog to
 * show. Success applies the new balances, opens the guide screen, logs the event and finishes the
 * activity. Failure hides loading, may show a dialog depending on the error code, and then always
 * passes the error to handleEcException.
 */
package com.ec.easy.cash.ui;

import androidx.annotation.NonNull;

import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.bean.EmptyReward;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ExitDialogs;

class WithdrawCallback implements ApiCallback<EmptyReward> {
    final WithdrawActivity activity;

    WithdrawCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull EmptyReward reward) {
        activity.hideLoadingDialog();
        GameState.getInstance().applyBalances(reward);
        // The guide is started before this activity finishes, so the user lands on the guide
        // instead of the screen underneath.
        WithdrawGuideActivity.start(activity);
        if (activity.isWithdraw) {
            PageEvents.trackUserCenterSuccess("ec_page_cash_withdraw");
        } else {
            PageEvents.trackUserCenterSuccess("ec_page_redeem");
        }
        activity.finish();
    }

    @Override
    public void onFailure(Throwable cause) {
        activity.hideLoadingDialog();
        // Code 102 shows a navigate dialog whose variant depends on isWithdraw, and 403 shows a
        // notice dialog; other codes and non-server errors show no dialog here.
        if (cause instanceof ECException) {
            if (((ECException) cause).code == 102) {
                if (activity.isWithdraw) {
                    ExitDialogs.showCheckedNavigateDialog(activity, true);
                } else {
                    ExitDialogs.showNavigateDialog(activity, true);
                }
            } else if (((ECException) cause).code == 403) {
                ExitDialogs.showNoticeDialog(activity, true);
            }
        }
        // This runs for every failure, including those that already showed a dialog above.
        AppUtils.handleEcException(activity, cause);
    }
}
