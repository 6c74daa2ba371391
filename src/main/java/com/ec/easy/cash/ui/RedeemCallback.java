/*
 * Handles the reply to redeeming a raffle item from a list row. On success it hides loading, logs
 * the result, clears the reward-sent flag for the item's ticket type and opens the result screen
 * with the reply and the item. On failure it hides loading and lets handleEcException react. It
 * then posts an EventBus Value: 19 for a server ECException, or 20 for any other error, null
 * included.
 */
package com.ec.easy.cash.ui;

import androidx.annotation.Nullable;

import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.call.bean.RRI;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.raffle.RaffleEvents;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

class RedeemCallback implements ApiCallback<RRI> {
    final ECrlfrag.RaffleViewHolder holder;
    final RI item;

    RedeemCallback(ECrlfrag.RaffleViewHolder holder, RI item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onSuccess(@Nullable RRI data) {
        holder.fragment.hideLoading();
        RaffleEvents.showRaffleResult();
        KvPrefs.setRewardSent(item.ticketType, false);
        // The reply is passed on as it is, even when null.
        ECrra.start(holder.fragment.getActivity(), data, item);
    }

    @Override
    public void onFailure(@Nullable Throwable error) {
        holder.fragment.hideLoading();
        AppUtils.handleEcException(holder.fragment.getActivity(), error);
        // A null error takes the first branch, the same as a non-server error.
        if (error == null || !(error instanceof ECException)) {
            EventBus.getDefault().post(new Value(20));
        } else {
            EventBus.getDefault().post(new Value(19));
        }
    }
}
