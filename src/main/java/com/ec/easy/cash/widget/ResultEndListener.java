/*
 * Ends the pulse started by AwardEndListener by firing the shared callback and clearing its slot.
 */
package com.ec.easy.cash.widget;

import android.view.animation.Animation;

class ResultEndListener implements Animation.AnimationListener {
    final AwardEndListener outer;

    ResultEndListener(AwardEndListener awardEndListener) {
        outer = awardEndListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The slot is already null if one of CRAwardLayout's 2500 ms runnables ran first.
        if (outer.callbacks[0] != null) {
            outer.callbacks[0].onFinished();
            outer.callbacks[0] = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
