/*
 * Starts a short pulse on an award image once the animation it listens to ends.
 * FlyEndInnerListener then reports completion to the stored AwardCallback.
 */
package com.ec.easy.cash.widget;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

class FlyEndListener implements Animation.AnimationListener {

    final CRAwardLayout.AwardCallback callback;
    final ImageView image;

    FlyEndListener(LRAwardLayout layout, CRAwardLayout.AwardCallback callback, ImageView image) {
        this.callback = callback;
        this.image = image;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f,
                1.1f,
                1.0f,
                1.1f,
                Animation.ABSOLUTE, 1.0f,
                Animation.ABSOLUTE, 1.0f
        );
        scaleAnimation.setDuration(200);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        // With REVERSE, three repeats give four 200 ms runs (out, back, out, back), so the image
        // ends at its normal size after about 800 ms.
        scaleAnimation.setRepeatCount(3);
        scaleAnimation.setAnimationListener(new FlyEndInnerListener(this));
        image.startAnimation(scaleAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
