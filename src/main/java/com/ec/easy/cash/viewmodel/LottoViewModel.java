/*
 * Keeps lottery entries as a sorted array in the RewardState singleton and derives screen
 * decisions from it. setLottories sorts and publishes the entries, and getCoverLottery and
 * isAllLotterySold scan the current array. Ticks lower RewardState's remaining time by the time
 * since its lastTick, then republish the array.
 */
package com.ec.easy.cash.viewmodel;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ec.easy.cash.event.TickScheduler;
import com.ec.easy.cash.call.bean.ECLRB;
import com.ec.easy.cash.state.RewardState;

import java.util.Arrays;
import java.util.List;

public class LottoViewModel extends ViewModel implements TickScheduler.Tickable {

    private boolean isRefreshPage = false;

    /**
     * Preference order is the first entry with both selected numbers and a lottery name, then the
     * first with selected numbers, then the first entry; null when there are none. Example: [A,
     * B(numbers), C(numbers, name)] returns C, and without C it returns B.
     */
    public ECLRB getCoverLottery() {
        ECLRB[] rewards = RewardState.getInstance().getRewardsLive().getValue();
        if (rewards == null || rewards.length == 0) {
            return null;
        }
        for (int i = 0; i < rewards.length; i++) {
            ECLRB reward = rewards[i];
            if (reward.hasSelectedNumbers() && reward.hasLotteryName()) {
                return reward;
            }
        }
        for (int i = 0; i < rewards.length; i++) {
            ECLRB reward = rewards[i];
            if (reward.hasSelectedNumbers()) {
                return reward;
            }
        }
        return rewards[0];
    }

    public MutableLiveData<ECLRB[]> getLotteriesLiveData() {
        return RewardState.getInstance().getRewardsLive();
    }

    /**
     * True when every entry has selected numbers, which includes an empty array.
     */
    public boolean isAllLotterySold() {
        ECLRB[] rewards = RewardState.getInstance().getRewardsLive().getValue();
        for (int i = 0; i < rewards.length; i++) {
            if (!rewards[i].hasSelectedNumbers()) {
                return false;
            }
        }
        return true;
    }

    @Override public void onTick() {
        updateLotteries();
    }

    public void resetRefreshPage() {
        this.isRefreshPage = false;
    }

    public void setLottories(List<ECLRB> rewards) {
        ECLRB[] rewardsArray = rewards.toArray(new ECLRB[0]);
        // Arrays.sort uses ECLRB's natural ordering, which sets the scan order that
        // getCoverLottery relies on.
        Arrays.sort(rewardsArray);
        RewardState.getInstance()
                .getRewardsLive()
                .setValue(rewardsArray);
    }

    public void unlockLottery(ECLRB lottery) {
        // The entry is changed in place; updateLotteries republishes the array so observers see
        // it.
        lottery.unlocked = true;
        updateLotteries();
    }

    public void updateLotteries() {
        ECLRB[] lotteries = RewardState.getInstance().getRewardsLive().getValue();
        if (lotteries == null) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        // Example: 5000 ms remaining with lastTick 1200 ms ago leaves 3800. Nothing in this method
        // clamps the result or writes lastTick.
        long diff = now - RewardState.getInstance().lastTick;
        long remain = RewardState.getInstance().getTime();
        remain -= diff;
        RewardState.getInstance().setTime(remain);
        RewardState.getInstance().setRewards(lotteries);
    }
}
