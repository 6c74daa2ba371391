/*
 * Gives subclasses a non-cancelable loading dialog created in onCreate. Show and hide check
 * isShowing, so repeated calls change nothing. After onDestroy dismisses and clears the dialog,
 * both become no-ops.
 */
package com.ec.easy.cash.ui;

import android.os.Bundle;

import com.ec.easy.cash.dialog.NonCancelableDialog;

abstract public class BaseLoadingAct extends ECBaseActivity {

  private NonCancelableDialog mLoadingDialog;

  public void hideLoadingDialog() {
    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
      mLoadingDialog.dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLoadingDialog = new NonCancelableDialog(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
      mLoadingDialog = null;
    }
  }

  public void showLoadingDialog() {
    if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
      mLoadingDialog.show();
    }
  }
}
