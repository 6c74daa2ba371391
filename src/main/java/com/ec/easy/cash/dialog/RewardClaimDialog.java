/*
 * Dialog that offers to claim a raffle item's reward by watching an ad. Claim loads an ad through
 * AdSlot with a ClaimAdCallback, which may dismiss this dialog later. Discard logs an event and
 * closes it.
 */
package com.ec.easy.cash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdSlot;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.raffle.RaffleEvents;

public class RewardClaimDialog extends Dialog {

    public RewardClaimDialog(@NonNull final Context context, final RI raffleItem, int pos) {
        super(context, R.style.r5);
        setContentView(R.layout.bz);
        TextView tv = findViewById(R.id.r3);
        // pos is formatted into the label string.
        tv.setText(getContext().getString(R.string.ed, pos));

        ImageView leftInnerView = findViewById(R.id.r0);
        ImageView rightInnerView = findViewById(R.id.ra);
        leftInnerView.setImageResource(raffleItem.getTicketIcon());
        rightInnerView.setImageResource(raffleItem.getTicketBackground());

        findViewById(R.id.r1).setOnClickListener(v -> {
            RaffleEvents.clickFreeResult("btn_claim");
            // The dialog stays open while the ad loads and plays; ClaimAdCallback dismisses it
            // afterwards.
            AdSlot.getInstance(context, raffleItem.getTicketAmount()).load(new ClaimAdCallback
                    (RewardClaimDialog.this, raffleItem, context));
        });
        findViewById(R.id.r9).setOnClickListener(v -> {
            RaffleEvents.clickFreeResult("btn_discard");
            dismiss();
        });

    }

    @Override
    public void dismiss() {
        // The isShowing guard makes a late dismiss from the ad callback do nothing if the dialog
        // is already closed.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
