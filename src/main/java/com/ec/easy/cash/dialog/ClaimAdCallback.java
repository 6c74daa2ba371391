/*
 * Handles the result of the rewarded ad started from RewardClaimDialog. onShown registers this
 * callback with AdListenerRegistry. A rewarded close asks the API for tickets of the raffle item's
 * ticket type; on success the response updates red-packet and game state, then the dialog closes.
 * An API failure or a failed ad logs a failure event, shows a toast unless the error was handled
 * elsewhere, and closes the dialog.
 */
package com.ec.easy.cash.dialog;

import android.content.Context;

import androidx.annotation.Nullable;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdCallback;
import com.ec.easy.cash.ads.AdListenerRegistry;
import com.ec.easy.cash.call.ApiCaller;
import com.ec.easy.cash.call.ApiCallback;
import com.ec.easy.cash.call.ECException;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.call.bean.TicketReward;
import com.ec.easy.cash.raffle.RaffleEvents;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.RedPacketState;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ToastUtils;

class ClaimAdCallback implements AdCallback {

    final RewardClaimDialog dialog;
    final RI raffleItem;
    final Context context;

    ClaimAdCallback(RewardClaimDialog dialog, RI raffleItem, Context context) {
        this.dialog = dialog;
        this.raffleItem = raffleItem;
        this.context = context;
    }

    @Override
    public void onClosed(boolean rewarded) {
        // Only a fully watched ad earns the reward.
        if (rewarded) {
            // Arguments 1 and 5 go to fetchTickets unchanged, together with the item's ticket
            // type.
            ApiCaller.enqueueRequest(ApiCaller.getService().fetchTickets(1, raffleItem.ticketType, 5), new
                    ApiCallback<TicketReward>() {
                        @Override
                        public void onSuccess(@Nullable TicketReward data) {
                            RaffleEvents.successMultiply();
                            RedPacketState.getInstance().updateRedPacket(data);
                            GameState.getInstance().applyBalances(data);
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(@Nullable Throwable t) {
                            // A toast with the generic message appears only when handleEcException
                            // returns false for the error.
                            if (!AppUtils.handleEcException(context, t)) {
                                ToastUtils.showLongToast(context, R.string.fc);
                            }
                            // The event suffix is the ECException code, or otherwise the
                            // throwable's message; a null throwable logs no event but still
                            // dismisses.
                            if (t != null && t instanceof
                                    ECException) {
                                RaffleEvents.failMultiply("result_fail_" + ((ECException) t).code);
                            } else if (t != null) {
                                RaffleEvents.failMultiply("result_fail_" + t.getMessage());
                            }
                            dialog.dismiss();
                        }
                    });
        } else {
            // An unrewarded close logs an event but leaves the dialog open, so the claim button
            // can be pressed again.
            RaffleEvents.failMultiply("result_fail_ad_unverified");
        }
    }

    @Override
    public void onFailed() {
        RaffleEvents.failMultiply("result_fail_ad_failed");
        ToastUtils.showLongToast(context, R.string.fc);
        dialog.dismiss();
    }

    @Override
    public void onShown() {
        AdListenerRegistry.register(this);
    }
}
