/*
 * Chains the second stage of a fly-in reward. When the animation it listens to ends, it pulses the
 * given image and hands the shared one-slot callback array on to ResultEndListener.
 */
package com.ec.easy.cash.widget;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

class AwardEndListener implements Animation.AnimationListener {
    final CRAwardLayout.AwardCallback[] callbacks;
    final ImageView imageView;

    AwardEndListener(CRAwardLayout crAwardLayout, CRAwardLayout.AwardCallback[] callbacks, ImageView image) {
        this.callbacks = callbacks;
        imageView = image;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The pivot here is the absolute point (1, 1) in pixels, not the centre. REVERSE with
        // three repeats gives four 200 ms runs, 800 ms in all.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1.0f, 1.0f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(3);
        scaleAnimation.setAnimationListener(new ResultEndListener(this));
        imageView.startAnimation(scaleAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
