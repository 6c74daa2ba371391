/*
 * Holds only the slot item list as a singleton LiveData, which callers set and read directly.
 */
package com.ec.easy.cash.state;

import androidx.lifecycle.MutableLiveData;

import com.ec.easy.cash.call.bean.ECSLB;

import java.util.List;

public class SlotState {
    private MutableLiveData<List<ECSLB.SIB>> slotLive = new MutableLiveData<>();

    private SlotState() {
        super();
    }

    public static SlotState getInstance() {
        return InstanceHolder.instance;
    }

    public MutableLiveData<List<ECSLB.SIB>> getSlotLive() {
        return slotLive;
    }

    private static class InstanceHolder {
        private static final SlotState instance = new SlotState();
    }
}
