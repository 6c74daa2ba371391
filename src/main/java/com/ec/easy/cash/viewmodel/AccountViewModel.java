/*
 * Holds account-level UI state. Cash, coins and user info are read from the shared GameState
 * singleton, while the start page and the reward-box countdown live in this instance.
 * setRewardBoxCountDownTime starts the countdown by storing the remaining milliseconds and a
 * baseline. Each onTick then subtracts the time since the previous tick.
 */
package com.ec.easy.cash.viewmodel;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ec.easy.cash.event.TickScheduler;
import com.ec.easy.cash.call.bean.UserInfo;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.reporter.main.HomePageAdapter;

/**
 * 个人状态更新
 */
public class AccountViewModel extends ViewModel implements TickScheduler.Tickable {

    private MutableLiveData<Integer> mStartUpPage = new MutableLiveData<>(HomePageAdapter.PAGE_INDEX_QUESTION);
    private MutableLiveData<Long> mRewardBoxCountDownLiveDate = new MutableLiveData<>();
    /**
     * 0 means the countdown has not started; updateCountDown returns early until
     * setRewardBoxCountDownTime sets it.
     */
    public long elapsedRealTime = 0;

    /**
     * Cash maps to the GameState cash and coin to its coins. The live-data getters below
     * follow the same pairing.
     */
    public float getActualCash() {
        return GameState.getInstance().getCash();
    }

    public float getActualCoin() {
        // GameState keeps coins as a long; the value is widened to float here.
        return GameState.getInstance().getCoins();
    }

    public MutableLiveData<Long> getRewardBoxCountDownLiveDate() {
        return mRewardBoxCountDownLiveDate;
    }

    public MutableLiveData<Float> getShowCashLiveData() {
        return GameState.getInstance().getCashLive();
    }

    public MutableLiveData<Long> getShowCoinLiveData() {
        return GameState.getInstance().getCoinsData();
    }

    public MutableLiveData<Integer> getStartUpPage() {
        return mStartUpPage;
    }

    public MutableLiveData<UserInfo> getUserLiveData() {
        return GameState.getInstance().getBeanLive();
    }

    @Override public void onTick() {
        updateCountDown();
    }

    public void setRewardBoxCountDownTime(long time) {
        this.mRewardBoxCountDownLiveDate.setValue(time);
        elapsedRealTime = SystemClock.elapsedRealtime();
    }

    public void setStartUpPage(int page) {
        mStartUpPage.setValue(page);
    }

    /**
     * The bean is published even when null. Only a non-null bean updates the stored answerGuide
     * state, and the eck_b_gqi flag is set only when answerGuide is false.
     */
    public void setUserBean(UserInfo bean) {
        GameState.getInstance().getBeanLive().setValue(bean);
        if (bean != null) {
            KvPrefs.setInQuiz(bean.answerGuide);

            if (!bean.answerGuide) {
                KvPrefs.setFlag("eck_b_gqi");
            }
        }
    }

    public void updateCountDown() {
        if (elapsedRealTime == 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long diff = now - elapsedRealTime;
        // The baseline moves on every tick, so each diff covers only the interval since the
        // previous tick.
        elapsedRealTime = SystemClock.elapsedRealtime();
        // Example: 10000 ms left with 1000 ms since the last tick gives 9000. A result below zero
        // is clamped to 0, and a stored negative value is left untouched.
        long before = mRewardBoxCountDownLiveDate.getValue();
        if (before < 0) {
            return;
        }
        before -= diff;

        if (before < 0) {
            before = 0;
        }
        mRewardBoxCountDownLiveDate.setValue(before);
    }
}
