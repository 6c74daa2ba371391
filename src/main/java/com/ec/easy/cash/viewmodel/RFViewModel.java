/*
 * Counts down the per-item timers of the list held in the RedPacketState singleton. setScratchList
 * publishes the list and starts the baseline. Each tick subtracts the whole seconds elapsed from
 * every item whose prizeTime is still positive, changing items in place, and then republishes the
 * same list.
 */
package com.ec.easy.cash.viewmodel;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ec.easy.cash.event.TickScheduler;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.state.RedPacketState;
import com.ec.easy.cash.util.KvPrefs;

import java.util.List;

public class RFViewModel extends ViewModel implements TickScheduler.Tickable {

    /**
     * 0 until setScratchList runs; ticks before that do nothing.
     */
    public long elapsedRealTime = 0;

    public MutableLiveData<List<RI>> getRaffleLiveData() {
        return RedPacketState.getInstance().getRedPacketLive();
    }

    @Override public void onTick() {
        updateRaffleTime();
    }

    public void setScratchList(List<RI> cardList) {
        RedPacketState.getInstance().getRedPacketLive().setValue(cardList);
        elapsedRealTime = SystemClock.elapsedRealtime();
    }

    public void updateRaffleTime() {
        if (elapsedRealTime == 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // raffle times are counted in seconds
        long diff = (now - elapsedRealTime) / 1000;
        // The baseline moves by the whole seconds counted. A 1500 ms tick subtracts 1 and the
        // other 500 ms carry over to the next tick.
        elapsedRealTime += diff * 1000;
        List<RI> list = getRaffleLiveData().getValue();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            RI item = list.get(i);
            // Items at zero or below are skipped. A timer that lands exactly on 0 is moved to -1
            // to keep it out of later ticks, and an overshoot such as 1 - 2 already lands on -1.
            if (item.prizeTime > 0) {
                item.prizeTime -= diff;
                if (item.prizeTime == 0) {
                    item.prizeTime = -1;
                }
                // Before the refresh guide is shown, an item whose free-ticket time crosses from
                // positive to zero or below on this tick is marked selected, for example 2 with a
                // diff of 2.
                if (!KvPrefs.isRefreshGuideShown()) {
                    long free = item.getFreeTicketTime;
                    item.getFreeTicketTime -= diff;
                    long freeTicket = item.getFreeTicketTime;
                    if (free > 0 && freeTicket <= 0) {
                        item.selected = true;
                    }
                } else {
                    item.getFreeTicketTime -= diff;
                }
            }
        }
        // Items were changed in place, so the same list is set again to notify observers.
        getRaffleLiveData().setValue(list);
    }
}
