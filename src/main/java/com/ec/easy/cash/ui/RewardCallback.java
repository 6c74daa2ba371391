/*
 * Finishes the quiz card reward flow that QuizCardCallback starts. On success it updates the game
 * state from the reply and shows a reward dialog. Dismissing that dialog in any way clicks the
 * quiz close image, so both success and failure end by closing the screen.
 */
package com.ec.easy.cash.ui;

import androidx.annotation.Nullable;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.bean.RewardInfo;
import com.ec.easy.cash.dialog.ActionDialog;
import com.ec.easy.cash.state.GameState;

class RewardCallback implements ApiCallback<RewardInfo> {
    final QuizCardCallback quizCard;

    RewardCallback(QuizCardCallback quizCard) {
        this.quizCard = quizCard;
    }

    /**
     * Releases the game lock, sets the coins from gold and adds rewardNums, cast to int, to
     * the coin increment. Then it shows the reward dialog.
     */
    @Override
    public void onSuccess(@Nullable RewardInfo info) {
        quizCard.activity.hideLoadingDialog();
        GameState.getInstance().releaseLock();
        GameState.getInstance().setCoins(info.gold);
        GameState.getInstance().addCoinIncrement((int) info.rewardNums);
        ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(quizCard.activity);
        builder.setButtonVisible(true);
        builder.setIconRes(R.drawable.jz);
        // The title uses the same truncated count that was added to the increment, so a reward of
        // 12.7 shows as 12 and adds 12.
        builder.setTitle(quizCard.activity.getString(R.string.df, "" + (int) info.rewardNums));
        builder.setButtonTextRes(R.string.bb);
        // The button only dismisses the dialog; closing the screen is left to the dismiss
        // listener, so the button and back press end the same way.
        builder.setPositiveListener(dialog -> dialog.dismiss());
        builder.setOnDismissListener(dialog -> quizCard.activity.mCloseImage.performClick());
        builder.create().showWithAnimation();
    }

    @Override
    public void onFailure(@Nullable Throwable error) {
        quizCard.activity.hideLoadingDialog();
        // A failure closes the screen at once without any message.
        quizCard.activity.mCloseImage.performClick();
    }
}
