/*
 * Dialog for a raffle item that shows the count, ticket artwork, title and an HTML extra line. One
 * button only closes it. The other opens ECrtsa for the same raffle item, logs an event and
 * closes.
 */
package com.ec.easy.cash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.bean.RI;
import com.ec.easy.cash.raffle.RaffleEvents;
import com.ec.easy.cash.ui.ECrtsa;

public class RewardSuccessDialog extends Dialog {

    public RewardSuccessDialog(@NonNull final Context context, int count, final RI raffleItem) {
        super(context, R.style.r5);
        setContentView(R.layout.by);
        TextView tv = findViewById(R.id.r4);
        tv.setText(getContext().getString(R.string.e8, count));
        ImageView leftInnerView = findViewById(R.id.r0);
        ImageView rightInnerView = findViewById(R.id.ra);
        leftInnerView.setImageResource(raffleItem.getTicketIcon());
        rightInnerView.setImageResource(raffleItem.getTicketBackground());

        TextView titleTv = findViewById(R.id.rk);
        titleTv.setText(getContext().getString(R.string.e0,
                raffleItem.getTicketTitleRes()));
        TextView extraTv = findViewById(R.id.rf);
        extraTv.setText(Html.fromHtml(context.getString(R.string.eg)));
        findViewById(R.id.r1).setOnClickListener(v -> dismiss());

        // Starts ECrtsa with the context passed to the constructor, logs the event, then dismisses
        // the dialog.
        findViewById(R.id.rc).setOnClickListener(view -> {
            ECrtsa.start(context, raffleItem);
            RaffleEvents.clickMultiplyEntry();
            dismiss();
        });
    }
}
