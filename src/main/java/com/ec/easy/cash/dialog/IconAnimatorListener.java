package com.ec.easy.cash.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the icon of an ActionDialog again when its drop-in animation starts (showWithAnimation hides
 * it while it is measured).
 */
class IconAnimatorListener extends AnimatorListenerAdapter {

  private final ActionDialog dialog;

  IconAnimatorListener(ActionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    dialog.iconView.setVisibility(View.VISIBLE);
  }
}
