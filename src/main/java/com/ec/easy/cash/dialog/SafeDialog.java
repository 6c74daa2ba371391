/*
 * Dialog base with a fixed style. Its show() does nothing on an activity that is finishing or
 * destroyed and swallows BadTokenException, so a late show does not crash. SafeDialogBuilder holds
 * the settings and the last dialog it built. Its finished flag lets ECDialogActivity skip showing
 * once released.
 */
package com.ec.easy.cash.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.easycash.luckyday.reward.money.R;

public class SafeDialog extends Dialog {

  public SafeDialog(@NonNull Context context) {
    super(context, R.style.r5);
  }

  @Override
  public void show() {
    Context context = getContext();
    // Never show on an activity that is going away.
    if (context instanceof Activity) {
      Activity activity = ((Activity) context);
      if (activity.isFinishing() || activity.isDestroyed()) {
        return;
      }
    }
    try {
      super.show();
    } catch (WindowManager.BadTokenException ignored) {
    }
  }

  /**
   * Each build() creates a new dialog and replaces the stored one, so dismissDialog acts only on
   * the most recent dialog.
   */
  public static class SafeDialogBuilder {

    private boolean cancelable;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;
    private int layoutId;
    private SafeDialog dialog = null;
    /**
     * Set to true by markFinished; nothing in the builder resets it.
     */
    private boolean finished = false;

    public SafeDialogBuilder(Context context) {
    }

    public SafeDialogBuilder setCancelable(boolean cancelAble) {
      cancelable = cancelAble;
      return this;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
      return dismissListener;
    }

    public boolean isFinished() {
      return finished;
    }

    public void markFinished() {
      finished = true;
    }

    public SafeDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
      dismissListener = listener;
      return this;
    }

    public SafeDialogBuilder setLayoutId(int id) {
      layoutId = id;
      return this;
    }

    public SafeDialogBuilder dismissDialog() {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      return this;
    }

    /**
     * One cancelable value governs both back presses and outside touches. A layoutId of 0 leaves
     * the dialog without a content view.
     */
    public SafeDialog build(Context context) {
      dialog = new SafeDialog(context);
      dialog.setCancelable(cancelable);
      dialog.setCanceledOnTouchOutside(cancelable);
      dialog.setOnDismissListener(dismissListener);
      dialog.setOnCancelListener(cancelListener);
      if (layoutId != 0) {
        dialog.setContentView(layoutId);
      }
      return dialog;
    }
  }
}
