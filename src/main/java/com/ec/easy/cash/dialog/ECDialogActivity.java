/*
 * Shows a SafeDialog from any Context by starting this activity as its host. show() saves the
 * builder in a static field and starts the activity with FLAG_ACTIVITY_NEW_TASK. onCreate builds
 * the dialog against this activity and finishes when the dialog is dismissed. releaseAction marks
 * the builder finished and clears the field.
 */
package com.ec.easy.cash.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ec.easy.commonlibs.widget.BaseActivity;

public class ECDialogActivity extends BaseActivity {

  /**
   * Holds one pending builder; calling show() again before onCreate replaces the first.
   */
  private static SafeDialog.SafeDialogBuilder sDialogBuilder;

  public static void show(Context context, SafeDialog.SafeDialogBuilder dialogBuilder) {
    sDialogBuilder = dialogBuilder;
    Intent starter = new Intent(context, ECDialogActivity.class);
    starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (sDialogBuilder != null) {
      final DialogInterface.OnDismissListener dismissListener = sDialogBuilder
          .getDismissListener();
      // Close this host activity together with the dialog.
      sDialogBuilder.setDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
          }
          finish();
        }
      });
      // A builder already marked finished shows nothing and closes the host at once.
      if (!sDialogBuilder.isFinished()) {
        sDialogBuilder.build(this).show();
      } else {
        finish();
      }
    }
  }

  @Override
  public void releaseAction() {
    if (sDialogBuilder != null) {
      sDialogBuilder.markFinished();
    }
    sDialogBuilder = null;
  }
}
