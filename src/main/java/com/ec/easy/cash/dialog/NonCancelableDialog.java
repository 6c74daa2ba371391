/*
 * SafeDialog with a fixed layout that back presses and outside taps cannot close, so only a
 * dismiss() call in code closes it.
 */
package com.ec.easy.cash.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.easycash.luckyday.reward.money.R;

public class NonCancelableDialog extends SafeDialog {

  public NonCancelableDialog(@NonNull Context context) {
    super(context);
    setContentView(R.layout.ba);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }
}
