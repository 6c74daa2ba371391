/*
 * Shows a remaining time in three two-digit text fields inflated from one of two layouts, chosen
 * by a styled attribute. In the normal size it can also overlay half-height copies of those fields
 * and flip their upper halves to animate a change. The constructor reads the size attribute before
 * init(), because init() picks the layout and findViews() binds the half views only for the normal
 * layout. setTimeInSeconds and setTimeInSecondsDHM write the three main fields, and playAnimation
 * copies whatever text those fields hold at the moment it is called.
 */
package com.ec.easy.cash.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.easycash.luckyday.reward.money.R;

/**
 * 一个倒计时的自定义View，支持半页翻页动画
 * <p/>
 * <p>
 * Usage:
 * <p>
 * 1. {@link #setTimeInSeconds(long)}设置剩余时间，单位秒。
 * 2. {@link #playAnimation()} 可以播放一次翻转动画效果。
 */
public class TimeCountDownView extends ConstraintLayout {

    /**
     * Values of the first styled attribute: 0 selects the layout with flip halves and 1 selects
     * the small layout without them.
     */
    private static final int SIZE_NORMAL = 0;
    private static final int SIZE_SMALL = 1;

    private int viewSizeStyle = SIZE_NORMAL;

    private TextView mHourTv;
    private TextView mMinuteTv;
    private TextView mSecondTv;

    /**
     * The group and the six half views are bound only in the normal size and stay null in the
     * small size, which is why playAnimation returns early there.
     */
    private Group mHalfGroup;
    private ECHalfTextView mHourHalfUpTv;
    private ECHalfTextView mHourHalfDownTv;
    private ECHalfTextView mMinuteHalfUpTv;
    private ECHalfTextView mMinuteHalfDownTv;
    private ECHalfTextView mSecondHalfUpTv;
    private ECHalfTextView mSecondHalfDownTv;

    /**
     * One animator, running from 0 to -180 degrees, is reused by every playAnimation call.
     */
    private ValueAnimator mAnimator;

    public TimeCountDownView(Context context) {
        this(context, null);
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAnimator = ValueAnimator.ofFloat(0, -180F);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.ec.easy.cash.R.styleable.TimeCountDownView);
        // Index 0 of the styleable array falls back to SIZE_NORMAL when the attribute is absent,
        // and it must be read before init(), which branches on it.
        viewSizeStyle = typedArray.getInt(0, SIZE_NORMAL);
        typedArray.recycle();

        init();
    }

    private void findViews() {
        mHourTv = findViewById(R.id.ep);
        mMinuteTv = findViewById(R.id.er);
        mSecondTv = findViewById(R.id.es);

        if (viewSizeStyle == SIZE_NORMAL) {
            mHalfGroup = (Group) findViewById(R.id.i3);
            mHourHalfUpTv = findViewById(R.id.count_down_hour_half_up);
            mHourHalfDownTv = findViewById(R.id.count_down_hour_half_down);
            mHourHalfDownTv.setAlignment(2);
            mMinuteHalfUpTv = findViewById(R.id.count_down_minute_half_up);
            mMinuteHalfDownTv = findViewById(R.id.count_down_minute_half_down);
            mMinuteHalfDownTv.setAlignment(2);
            mSecondHalfUpTv = findViewById(R.id.count_down_second_half_up);
            mSecondHalfDownTv = findViewById(R.id.count_down_second_half_down);
            mSecondHalfDownTv.setAlignment(2);
        }
    }

    private void init() {
        if (viewSizeStyle == SIZE_SMALL) {
            inflate(getContext(), R.layout.bq, this);
        } else {
            inflate(getContext(), R.layout.bp, this);
        }

        findViews();
    }

    /***
     * 播放半页翻转动画
     */
    public void playAnimation() {

        if (viewSizeStyle != SIZE_NORMAL) {
            return;
        }

        // For the length of the flip the halves are shown and the main fields are dimmed to half
        // opacity, and the end listener restores both.
        mHalfGroup.setVisibility(VISIBLE);

        mHourTv.setAlpha(0.5f);
        mHourHalfUpTv.setText(mHourTv.getText());
        mHourHalfDownTv.setText(mHourTv.getText());
        mMinuteTv.setAlpha(0.5f);
        mMinuteHalfUpTv.setText(mMinuteTv.getText());
        mMinuteHalfDownTv.setText(mMinuteTv.getText());
        mSecondTv.setAlpha(0.5f);
        mSecondHalfUpTv.setText(mSecondTv.getText());
        mSecondHalfDownTv.setText(mSecondTv.getText());
        // Old listeners are cleared first so that repeated calls do not stack update and end
        // callbacks on the shared animator.
        mAnimator.removeAllUpdateListeners();
        mAnimator.removeAllListeners();
        mAnimator.setDuration(800);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Over 800 ms the value moves from 0 to -180, and only the upper halves rotate
                // while the lower halves stay still.
                float rotation = (float) animation.getAnimatedValue();
                mHourHalfUpTv.setRotationX(rotation);
                mMinuteHalfUpTv.setRotationX(rotation);
                mSecondHalfUpTv.setRotationX(rotation);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mHalfGroup.setVisibility(GONE);
                // Rotation goes back to 0 so that the next play starts from a flat upper half.
                mHourHalfUpTv.setRotationX(0);
                mMinuteHalfUpTv.setRotationX(0);
                mSecondHalfUpTv.setRotationX(0);
                mHourTv.setAlpha(1);
                mMinuteTv.setAlpha(1);
                mSecondTv.setAlpha(1);
            }
        });

        mAnimator.start();
    }


    /**
     * 设置倒计时显示的时间。
     *
     * @param timeInSeconds 剩余秒数
     */
    public void setTimeInSeconds(long timeInSeconds) {
        // For 3725 seconds: 3725/3600 = 1 hour, 125/60 = 2 minutes and 3725%60 = 5 seconds, shown
        // as 01, 02, 05. Hours are not capped, so 360000 seconds shows 100.
        long hours = timeInSeconds / 3600;
        long minutes = (timeInSeconds % 3600) / 60;
        long seconds = timeInSeconds % 60;
        mHourTv.setText((hours < 10 ? "0" : "") + hours);
        mMinuteTv.setText((minutes < 10 ? "0" : "") + minutes);
        mSecondTv.setText((seconds < 10 ? "0" : "") + seconds);
    }


    /**
     * 设置倒计时显示的时间........dd天hh小时mm分钟.
     *
     * @param timeInSeconds 剩余秒数
     */
    public void setTimeInSecondsDHM(long timeInSeconds) {
        // The same three fields show days, hours and minutes, and seconds are dropped. For 90061
        // seconds: 90061/86400 = 1 day, 3661/3600 = 1 hour and 90061%3600 = 61, so 61/60 = 1
        // minute, shown as 01, 01, 01.
        long days = timeInSeconds / 86400;
        long hours = ((timeInSeconds % 86400) / 3600);
        long minutes = (timeInSeconds % 3600) / 60;
        mHourTv.setText((days < 10 ? "0" : "") + days);
        mMinuteTv.setText((hours < 10 ? "0" : "") + hours);
        mSecondTv.setText((minutes < 10 ? "0" : "") + minutes);
    }
}
