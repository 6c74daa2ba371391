/*
 * Manages the scratch card list held in the SlotState singleton and a refresh countdown kept in
 * this instance. setScratchList numbers the cards and publishes them, setScratchTime starts the
 * countdown and ticks lower it. unlockScratch opens one card on the server, copies the reward into
 * it in place and republishes the list.
 */
package com.ec.easy.cash.viewmodel;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ec.easy.cash.event.TickScheduler;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.bean.ECSLB;
import com.ec.easy.cash.call.bean.RewardDetail;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.CallHelper;
import com.ec.easy.cash.call.response.ApiError;
import com.ec.easy.cash.state.SlotState;
import com.ec.easy.cash.scratch.ScratchEvents;
import com.ec.easy.cash.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SCHViewModel extends ViewModel implements TickScheduler.Tickable {
    private MutableLiveData<List<ECSLB.SIB>> mScratchLiveData =
            SlotState.getInstance().getSlotLive();
    /**
     * 0 until setScratchTime runs; updateScratchTime does nothing before then.
     */
    public long elapsedRealTime = 0;
    private MutableLiveData<Long> refreshTime = new MutableLiveData<>();

    public MutableLiveData<Long> getRefreshTime() {
        return refreshTime;
    }

    public MutableLiveData<List<ECSLB.SIB>> getScratchLiveData() {
        return mScratchLiveData;
    }

    @Override public void onTick() {
        updateScratchTime();
    }

    public void setScratchList(ArrayList<ECSLB.SIB> cardList) {
        // Each card's index is set to its position in the passed list, 0 to n-1, modifying the
        // caller's card objects.
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).index = i;
        }
        mScratchLiveData.setValue(cardList);
    }

    public void setScratchTime(long time) {
        refreshTime.setValue(time);
        elapsedRealTime = SystemClock.elapsedRealtime();
    }

    public void unlockScratch(Activity activity, ECSLB.SIB card, String from) {
        ApiCaller.enqueueRequest(ApiCaller.getService()
                        .openCard(card.cardId),
                new ApiCallback<RewardDetail>() {
                    @Override public void onSuccess(@NonNull RewardDetail rewardItem) {
                        card.rewardType = rewardItem.rewardType;
                        card.rewardNum = rewardItem.rewardNum.floatValue();
                        card.lockType = 1;
                        // The URLs are copied into a new ArrayList held by the card.
                        card.urls = new ArrayList<>(rewardItem.url);
                        updateScratch(card);
                        ScratchEvents.successScratch();
                    }

                    @Override public void onFailure(Throwable t) {
                        ScratchEvents.failScratch("ec_resp_error");
                        // On failure the card keeps its previous state, and the result of
                        // handleEcException is not used.
                        AppUtils.handleEcException(activity, t);
                    }

                    @Override public void onResponse(ApiError response) {
                        CallHelper.dispatch(this, response);
                    }
                });
    }

    /**
     * The card is already changed inside the list, so re-setting the list notifies observers; the
     * parameter is not read.
     */
    public void updateScratch(ECSLB.SIB card) {
        List<ECSLB.SIB> list = mScratchLiveData.getValue();
        mScratchLiveData.setValue(list);
    }

    public void updateScratchTime() {
        if (elapsedRealTime == 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long diff = now - elapsedRealTime;
        // When isSlbNotBlocked is true the countdown moves on every tick. Otherwise it holds until
        // at least 60 s have passed and then drops by the whole gap at once, so a 60500 ms gap
        // subtracts 60500. The value is not clamped at zero.
        if (AppUtils.isSlbNotBlocked() || diff >= 60 * 1000) {
            elapsedRealTime = SystemClock.elapsedRealtime();
            long time = refreshTime.getValue() - diff;
            refreshTime.setValue(time);
        }
    }
}
