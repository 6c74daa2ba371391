/*
 * Shows one day cell of a daily check-in row. The cell's own day number comes from a layout
 * attribute, and setDay compares the current day against it to show the cell as already checked,
 * not yet reached, or being checked now with an animation. The constructor picks one of two
 * layouts by that day number and binds the views before any setDay call, which updateView relies
 * on.
 */
package com.ec.easy.cash.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.easycash.luckyday.reward.money.R;

public class DailyCIView extends ConstraintLayout {
    /**
     * This cell's fixed day number, read once from the styleable attribute; defaults to 1.
     */
    private int mDay;
    /**
     * The day passed to setDay, compared with mDay in updateView.
     */
    private int mCurrentDay;
    private View mNormal;
    private View mChecked;
    private TextView mDayView;
    private LottieAnimationView mCheckImage;
    private ImageView mNormalCoinImage;

    public DailyCIView(@NonNull Context context) {
        this(context, null);
    }

    private void initView() {
        mNormal = findViewById(R.id.dc);
        mChecked = findViewById(R.id.d9);
        mDayView = findViewById(R.id.d5);
        mCheckImage = findViewById(R.id.d3);
        mNormalCoinImage = findViewById(R.id.d6);
        mDayView.setText(getResources().getString(R.string.ay, mDay));
    }


    /**
     * With current day 3, cells 1 and 2 show the check already done, cell 3 runs startAnimation,
     * and cells 4 and up hide the checked view. The coin image is set only for days 1 to 5; other
     * days keep the layout's own image.
     */
    private void updateView() {
        if (mCurrentDay > mDay) {
            mChecked.setVisibility(View.VISIBLE);
            mCheckImage.setAnimation("ec_chi.json");
            // Progress 1 jumps the Lottie animation to its last frame without playing it, so past
            // days show the finished check at once.
            mCheckImage.setProgress(1);
            mCheckImage.setVisibility(View.VISIBLE);
        } else if (mCurrentDay < mDay) {
            mChecked.setVisibility(View.GONE);
        } else {
            startAnimation();
        }
        if (mDay==1) {
            mNormalCoinImage.setImageResource(R.drawable.jk);
        } else if (mDay==2) {
            mNormalCoinImage.setImageResource(R.drawable.jl);
        } else if (mDay==3) {
            mNormalCoinImage.setImageResource(R.drawable.jm);
        } else if (mDay==4) {
            mNormalCoinImage.setImageResource(R.drawable.jn);
        } else if (mDay==5) {
            mNormalCoinImage.setImageResource(R.drawable.jo);
        }
    }

    /**
     * Every call reruns updateView, so calling it again with this cell's own day replays the check
     * animation.
     */
    public void setDay(int day) {
        mCurrentDay = day;
        updateView();
    }

    /**
     * Runs in sequence: the normal view fades out while the checked view fades in, 400 ms each in
     * parallel; then the checked view pulses to 1.03 about its centre for four 150 ms runs, 600
     * ms; then the Lottie check plays, about one second in all.
     */
    public void startAnimation() {

        ScaleAnimation scaleIn = new ScaleAnimation(1.0f, 1.03f, 1.0f, 1.03f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(150);
        scaleIn.setRepeatMode(Animation.REVERSE);
        scaleIn.setRepeatCount(3);
        scaleIn.setInterpolator(new DecelerateInterpolator());
        scaleIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCheckImage.setAnimation("ec_chi.json");
                mCheckImage.setVisibility(View.VISIBLE);
                mCheckImage.playAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AlphaAnimation hide = new AlphaAnimation(1.0f, 0.0f);
        hide.setDuration(400);

        AlphaAnimation show = new AlphaAnimation(0.0f, 1.0f);
        show.setDuration(400);
        show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mChecked.startAnimation(scaleIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mNormal.startAnimation(hide);
        mChecked.startAnimation(show);
    }

    public DailyCIView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyCIView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of the DailyCIView styleable gives the day; a missing attribute or null attrs
        // yields 1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.ec.easy.cash.R.styleable.DailyCIView);
        mDay = typedArray.getInt(0, 1);
        typedArray.recycle();
        // Days 1 to 3 use one layout and day 4 onward the other; both must hold the ids looked up
        // in initView.
        if (mDay < 4) {
            inflate(context, R.layout.b7, this);
        } else {
            inflate(context, R.layout.b6, this);
        }
        initView();
    }
}
