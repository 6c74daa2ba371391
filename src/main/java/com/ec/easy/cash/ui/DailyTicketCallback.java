/*
 * Handles the server reply to a free daily raffle ticket claimed from a raffle list row. On
 * success it updates the red packet and balance state from the reply, shows the reward dialog for
 * the claimed item, advances the "dailyTicket" task and logs the result. On failure it only hides
 * the loading indicator.
 */
package com.ec.easy.cash.ui;

import androidx.annotation.Nullable;

import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.call.bean.TicketReward;
import com.ec.easy.cash.dialog.RewardSuccessDialog;
import com.ec.easy.cash.raffle.RaffleEvents;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.RedPacketState;
import com.ec.easy.cash.state.TaskState;

class DailyTicketCallback implements ApiCallback<TicketReward> {
    final ECrlfrag.RaffleViewHolder holder;
    final RI item;

    DailyTicketCallback(ECrlfrag.RaffleViewHolder holder, RI item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onSuccess(@Nullable TicketReward data) {
        // All success handling, including hiding the loading indicator, is skipped when the host
        // activity is gone or finishing, because the dialog needs a live activity.
        if (holder.fragment.getActivity() != null && !holder.fragment.getActivity().isFinishing()) {
            holder.fragment.hideLoading();
            RedPacketState.getInstance().updateRedPacket(data);
            GameState.getInstance().applyBalances(data);
            new RewardSuccessDialog(holder.fragment.getActivity(), 1, item).show();
            TaskState.getInstance().progressTask("dailyTicket");
            RaffleEvents.showFreeTicketResult();
        }
    }

    @Override
    public void onFailure(@Nullable Throwable error) {
        holder.fragment.hideLoading();
    }
}
