/*
 * Reacts to the end of a rewarded ad on the quiz screen. A fully watched ad requests the reward
 * for the current quiz and card indices and passes the reply to RewardCallback. An ad closed
 * early, or one that failed to load, closes the screen by clicking its close image.
 */
package com.ec.easy.cash.ui;

import com.ec.easy.cash.ads.AdCallback;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.threading.ThreadUtils;

class QuizCardCallback implements AdCallback {
    final ECqba activity;

    QuizCardCallback(ECqba activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed(boolean isComplete) {
        if (isComplete) {
            // The loading dialog and the request are posted to the main thread together, so the
            // dialog is showing before the request is queued.
            ThreadUtils.postToMain(() -> {
                activity.showLoadingDialog();
                ApiCaller.enqueueRequest(ApiCaller.getService().claimEnterReward(8, 15, activity.quizIndex, activity.cardIndex), new RewardCallback(QuizCardCallback.this));
            });
            return;
        }
        activity.mCloseImage.performClick();
    }

    @Override
    public void onFailed() {
        activity.mCloseImage.performClick();
    }
}
