/*
 * Shows a count together with the raffle item's ticket icon, background and title, plus an
 * HTML-formatted extra line, and has one button that closes the dialog.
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

public class RewardPreviewDialog extends Dialog {

  public RewardPreviewDialog(@NonNull final Context context, int count,
      final RI raffleItem, boolean hasFreeResult) {
    super(context, R.style.r5);
    setContentView(R.layout.c0);

    TextView tv = findViewById(R.id.r4);
    // The count is formatted into the label string.
    tv.setText(getContext().getString(R.string.e8, count));

    ImageView leftInnerView = findViewById(R.id.r0);
    ImageView rightInnerView = findViewById(R.id.ra);
    leftInnerView.setImageResource(raffleItem.getTicketIcon());
    rightInnerView.setImageResource(raffleItem.getTicketBackground());

    TextView titleTv = findViewById(R.id.rk);
    titleTv.setText(getContext().getString(R.string.e0,
        raffleItem.getTicketTitleRes()));

    TextView extraTv = findViewById(R.id.rf);
    // The extra string is parsed as HTML so its markup shows as styled text.
    extraTv.setText(Html.fromHtml(context.getString(R.string.eg)));

    findViewById(R.id.r2).setOnClickListener(v -> {
      if (isShowing()) {
        dismiss();
      }
    });
  }
}
