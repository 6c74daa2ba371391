/*
 * Thin view model over the EggGame singleton. Every live data and action is delegated there, so
 * egg state outlives this view model and is shared with any other user of EggGame. Ticks are
 * forwarded to EggGame.tick.
 */
package com.ec.easy.cash.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ec.easy.cash.event.TickScheduler;
import com.ec.easy.cash.call.bean.EggStatus;
import com.ec.easy.cash.call.bean.SpinReward;
import com.ec.easy.cash.state.EggGame;

public class GoldEggViewModel extends ViewModel implements TickScheduler.Tickable {

    public static final int STATUS_NONE = -1;
    public static final int STATUS_COUNT_DOWN = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_CONTENT = 0;

    public void brokenLeftAll() {
        // Delegates to EggGame.drawEggs.
        EggGame.getInstance().drawEggs();
    }

    /**
     * False until egg info has loaded; after that it is true only while unlockTimes is positive.
     */
    public boolean canUnlock() {
        EggStatus value = getEggInfoLiveData().getValue();
        if (value == null) {
            return false;
        }
        return value.unlockTimes > 0;
    }

    public MutableLiveData<EggStatus> getEggInfoLiveData() {
        return EggGame.getInstance().getEggsLive();
    }

    public MutableLiveData<SpinReward> getEggRewardLiveData() {
        return EggGame.getInstance().getPopupLive();
    }

    public MutableLiveData<Long> getRefreshTimeLiveData() {
        return EggGame.getInstance().getTimeLive();
    }

    public MutableLiveData<Boolean> getShowLoadingLiveData() {
        return EggGame.getInstance().getLoadingLive();
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return EggGame.getInstance().getCountLive();
    }

    /**
     * Delegates to EggGame.fetchPrizeInfo; no time is changed in this class.
     */
    public void halveEggTime() {
        EggGame.getInstance().fetchPrizeInfo();
    }

    /**
     * Clears the shared reward popup value, since LiveData would otherwise hand the last reward to
     * the next observer.
     */
    @Override protected void onCleared() {
        super.onCleared();
        getEggRewardLiveData().setValue(null);
    }

    @Override public void onTick() {
        updateEggTime();
    }

    public void requestEggInfo() {
        EggGame.getInstance().fetchEggs();
    }

    public void smashEgg(int index) {
        // The index is passed straight to EggGame.openEgg with no check here.
        EggGame.getInstance().openEgg(index);
    }

    public void updateEggTime() {
        EggGame.getInstance().tick();
    }

    public void updateFreeTimes(int diff, int unlockTimes) {
        EggGame.getInstance().updateEgg(diff, unlockTimes);
    }
}
