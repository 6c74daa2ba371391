/*
 * Manages the quiz card list, held in the GoodsState singleton, and a refresh countdown kept in
 * this instance. setQuizTime stores the remaining milliseconds and a baseline that ticks measure
 * from. unlockQuestion asks the server to unlock a card and writes the returned reward into that
 * card in place. It then republishes the list and opens ECqa for the card.
 */
package com.ec.easy.cash.viewmodel;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ec.easy.cash.analytics.DailyEventLogger;
import com.ec.easy.cash.event.TickScheduler;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.bean.ECQGI;
import com.ec.easy.cash.call.bean.RewardItem;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.GoodsState;
import com.ec.easy.cash.quiz.QuizEvents;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.ui.ECqa;

import java.util.ArrayList;
import java.util.List;

public class QuizViewModel extends ViewModel implements TickScheduler.Tickable {
    /**
     * Taken from the singleton at construction, so every instance shares the same list live data.
     */
    private MutableLiveData<List<ECQGI>> mQuizLiveData = GoodsState.getInstance().getGoodsLive();
    /**
     * 0 until setQuizTime runs; updateQuizTime does nothing before then.
     */
    public long elapsedRealTime = 0;
    public boolean isQuestionClear = false;
    private MutableLiveData<Long> refreshTime = new MutableLiveData<>();

    public MutableLiveData<List<ECQGI>> getQuizLiveData() {
        return mQuizLiveData;
    }

    public MutableLiveData<Long> getRefreshTime() {
        return refreshTime;
    }

    @Override public void onTick() {
        updateQuizTime();
    }

    public void setQuestions(ArrayList<ECQGI> questions) {
        mQuizLiveData.setValue(questions);
    }

    public void setQuizTime(long time) {
        refreshTime.setValue(time);
        elapsedRealTime = SystemClock.elapsedRealtime();
    }

    public void unlockQuestion(Activity activity, ECQGI card) {
        // The server identifies the card by its cardIndex.
        ApiCaller.enqueueRequest(ApiCaller.getService()
                        .unlockQuestion(card.cardIndex),
                new ApiCallback<RewardItem>() {
                    @Override public void onSuccess(@NonNull RewardItem rewardItem) {
                        card.rewardType = rewardItem.rewardType;
                        // The reward number is converted with floatValue(), and lockType 1 is
                        // written only once the unlock succeeds.
                        card.rewardNum = rewardItem.rewardNum.floatValue();
                        card.lockType = 1;
                        updateQuestion(card);
                        QuizEvents.successQuizList();
                        DailyEventLogger.logFirstAndSecondDay("ecaf_quiz_unlock_success");
                        card.position = 2;
                        // The increments are reset before ECqa starts, with the card's position set to 2.
                        GameState.getInstance().resetIncrements();
                        ECqa.start(activity, card.answeredIndex, card, true);
                    }

                    // On failure the card is left unchanged. The boolean from handleEcException is
                    // not used, so no fallback message is shown here.
                    @Override public void onFailure(Throwable t) {
                        QuizEvents.failQuizList("ec_resp_error");
                        AppUtils.handleEcException(activity, t);
                        DailyEventLogger.logFirstAndSecondDay("ecaf_quiz_unlock_fail");
                    }

                    @Override public void onResponse(ApiError response) {
                        CallHelper.dispatch(this, response);
                    }
                });
    }

    /**
     * The card was already changed in place inside the list, so republishing the same list
     * reference is what notifies observers; the parameter itself is not read.
     */
    public void updateQuestion(ECQGI card) {
        List<ECQGI> list = mQuizLiveData.getValue();
        mQuizLiveData.setValue(list);
    }

    public void updateQuizTime() {
        if (elapsedRealTime == 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long diff = now - elapsedRealTime;
        elapsedRealTime = SystemClock.elapsedRealtime();
        // Example: 60000 ms with 1000 ms since the last tick leaves 59000. There is no clamp, so
        // the value keeps falling below zero after it expires.
        long time = refreshTime.getValue() - diff;
        refreshTime.setValue(time);
    }
}
