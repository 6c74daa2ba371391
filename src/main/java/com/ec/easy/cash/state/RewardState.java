/*
 * Keeps lottery records in a singleton LiveData array, where group n sits at index n-1, together
 * with a countdown time. setTime stores the time and records the moment it was set, and getTime
 * returns 0 when nothing is set. clearReward blanks the picks of every record in a group, and
 * saveReward replaces a group's slot; both post the same array again.
 */
package com.ec.easy.cash.state;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

import com.ec.easy.cash.call.bean.ECLRB;

public class RewardState {

    private MutableLiveData<ECLRB[]> rewardsLive = new MutableLiveData<>();
    private MutableLiveData<Long> timeLive = new MutableLiveData<>();
    /**
     * Set by setTime. Nothing in this class reads it.
     */
    public long lastTick = 0;

    private RewardState() {
        super();
    }

    public static RewardState getInstance() {
        return InstanceHolder.instance;
    }

    public MutableLiveData<Long> getTimeLive() {
        return timeLive;
    }

    public void setTime(long l) {
        this.timeLive.setValue(l);
        lastTick = SystemClock.elapsedRealtime();
    }

    public MutableLiveData<ECLRB[]> getRewardsLive() {
        return rewardsLive;
    }

    /**
     * Clears every record with the same groupNo. Groups 2 and 3 are also locked again.
     */
    public void clearReward(ECLRB record) {
        if (record == null) {
            return;
        }
        ECLRB[] records = rewardsLive.getValue();
        if (records == null) {
            return;
        }
        for (ECLRB r : records) {
            if (r.groupNo == record.groupNo) {
                r.selectedNumbers = null;
                r.lotteryName = null; // the drawn numbers go too: the row is the group's fresh one
                if (record.groupNo == 2 || record.groupNo == 3) {
                    r.unlocked = false;
                }
            }
        }
        rewardsLive.setValue(records);
    }

    public long getTime() {
        Long timeLeft = timeLive.getValue();
        if (timeLeft == null) {
            timeLeft = 0L;
        }
        return timeLeft;
    }

    public void setRewards(ECLRB[] records) {
        rewardsLive.setValue(records);
    }

    public void saveReward(ECLRB record) {
        if (record == null) {
            return;
        }
        // groupNo 1 maps to index 0. groupNo must lie from 1 to the array length, or the array
        // store throws.
        int position = record.groupNo - 1;
        ECLRB[] records = rewardsLive.getValue();
        if (records == null) {
            return;
        }
        records[position] = record;
        rewardsLive.setValue(records);
    }

    private static class InstanceHolder {
        private static final RewardState instance = new RewardState();
    }
}
