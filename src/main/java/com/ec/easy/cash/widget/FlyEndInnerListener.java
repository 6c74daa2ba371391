/*
 * Calls the AwardCallback's onFinished, held by the FlyEndListener, when an award image's pulse
 * animation ends. A null callback is skipped.
 */
package com.ec.easy.cash.widget;

import android.view.animation.Animation;

class FlyEndInnerListener implements Animation.AnimationListener {

    final FlyEndListener outer;

    FlyEndInnerListener(FlyEndListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (outer.callback != null) {
            outer.callback.onFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
