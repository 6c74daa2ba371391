/*
 * Reward button with a countdown. It inflates a layout containing a container, a bubble, a
 * countdown text and a dot, and shows either the remaining time or a ready state. setTimeInSeconds
 * decides which of these is visible. performViewClick reads that state back: while the countdown
 * text is visible a click only pops the bubble, otherwise the click reaches the registered
 * ClickCallback. The down and up actions are called as a pair to scale the container for press
 * feedback.
 */
package com.ec.easy.cash.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.threading.ThreadUtils;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppUtils;

public class ECRewardWidget extends ConstraintLayout {

    private View mContainer;
    private View mBubble;
    private TextView mCountDownTv;
    private View mDot;


    public ECRewardWidget(Context context) {
        super(context);

        init();
    }

    public ECRewardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ECRewardWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.b_, this);
        findViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void findViews() {
        mContainer = findViewById(R.id.s1);
        mBubble = findViewById(R.id.s2);
        mCountDownTv = findViewById(R.id.s3);
        mDot = findViewById(R.id.c7);
    }

    public void setTimeInSeconds(long seconds) {
        // Negative hides the whole widget, zero is the ready state and positive shows the
        // countdown; for example, 90 shows AppUtils.formatMinuteSecond(90) and hides the dot.
        if (seconds >= 0) {
            setVisibility(VISIBLE);
            if (seconds == 0) {
                if (mCountDownTv.getVisibility() == VISIBLE) {
                    // INVISIBLE rather than GONE keeps the text's space, so the layout does not
                    // shift between states; hiding it is also what lets the next click reach the
                    // callback.
                    mCountDownTv.setVisibility(INVISIBLE);
                }
                if (mDot.getVisibility() != VISIBLE) {
                    // The dot appears only when KvPrefs.isRestricted() is false and the flag
                    // eck_b_tc is set; once the dot is visible, later zero ticks skip this check.
                    if (!KvPrefs.isRestricted() && KvPrefs.isFlagSet("eck_b_tc")) {
                        mDot.setVisibility(VISIBLE);
                    }
                }
            } else {
                mCountDownTv.setVisibility(VISIBLE);
                mDot.setVisibility(INVISIBLE);
                mCountDownTv.setText(AppUtils.formatMinuteSecond(seconds));
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void performViewDownAction() {
        // Shrinks only the container, not the widget itself; performViewUpAction must follow to
        // restore full size.
        mContainer.setScaleX(0.9f);
        mContainer.setScaleY(0.9f);
    }

    public void performViewUpAction() {
        mContainer.setScaleX(1.0f);
        mContainer.setScaleY(1.0f);
    }

    public void performViewClick() {
        if (mCountDownTv.getVisibility() != VISIBLE) {
            // With no callback registered, a click in the ready state does nothing.
            if (mCallback != null) {
                mCallback.onClick();
            }
        } else {
            playBubbleAnim();
        }
    }

    private void playBubbleAnim() {
        // A visible bubble means one is already showing, so repeated taps within its three seconds
        // neither restart the animation nor queue extra hide tasks.
        if (mBubble.getVisibility() == VISIBLE) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        // Slides in from a tenth of the bubble's own width to the left while fading in; the set's
        // 100 ms duration applies to both children, and false lets each child keep its own
        // interpolator.
        TranslateAnimation translateAnimation =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        -0.1f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(100);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at animation start so the fade can be seen; the early return above
                // relies on this visibility.
                mBubble.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mBubble.startAnimation(animationSet);
        // Hide the bubble again after three seconds
        ThreadUtils.postDelayed(() -> mBubble.setVisibility(INVISIBLE), 3000);
    }

    public void setClickCallback(ClickCallback callback) {
        mCallback = callback;
    }

    /**
     * Null until setClickCallback is called.
     */
    private ClickCallback mCallback;

    public interface ClickCallback {
        void onClick();
    }
}
