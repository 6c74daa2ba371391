/*
 * Plays reward animations for coin and cash totals over its own inflated layout. setAwards must
 * run first: it stores the start and end amounts, fills the labels and picks which sides show, and
 * every animation method reads those stored values. startCoinAnim and startCashAnim slide in the
 * gain label, count the total from start to end and pulse the icon before calling back.
 * startCoinFlyAnim and startCashFlyAnim instead fly five icons along a curve into the total, count
 * it and bounce the total's layout, calling back at most once.
 */
package com.ec.easy.cash.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.common.custom.RingProgressDrawable;
import com.ec.easy.cash.util.AppUtils;

import java.text.DecimalFormat;

public class CRAwardLayout extends ConstraintLayout {

    /**
     * Stagger between the five flying icons: they start at 0, 150, 300, 450 and 600 ms.
     */
    private static final int ITEM_DELAY = 150;

    /**
     * Two fixed decimals for cash, e.g. 3.5 prints as 3.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00");
    /**
     * Ring set as the cash icon's background; setAwards sets its progress.
     */
    RingProgressDrawable drawable;

    private TextView coinAnimTv;
    private TextView cashAnimTv;
    private View coinAnimLayout;
    private View cashAnimLayout;
    private ImageView coinImage;
    private ImageView cashImage;
    private TextView addCashTv;
    private TextView addCoinTv;
    private LinearLayout addCoinLayout;
    private LinearLayout addCashLayout;
    /**
     * Amounts stored by setAwards that the counting animators run between; they stay 0 until
     * setAwards is called.
     */
    private float startCash;
    private float endCash;
    private float diffCash;
    private long startCoin;
    private long endCoin;
    private long diffCoin;

    private ConstraintLayout mContainer;
    /**
     * These initializers run after the superclass constructor returns but before each constructor
     * body, so getContext and getResources are usable here.
     */
    int screenWidth = AppUtils.getScreenWidth(getContext());
    int screenHeight = AppUtils.getScreenHeight(getContext());
    int imageViewEndSize = (int) getResources().getDimensionPixelSize(R.dimen.bt);
    /**
     * Icons start at 1/0.4 of their final size and the scale animator ends at 0.4, so they land at
     * imageViewEndSize: an end size of 40 px gives a 100 px start, and 100 × 0.4 = 40.
     */
    int imageViewStartSize = (int) (imageViewEndSize / 0.4f);
    float startX;
    float startY;
    float endY;
    /**
     * Target x for a flying coin view, which keeps its start-size bounds while scaled; with
     * integer halves, a 1080 px screen, a 200 px dimension, end size 40 and start size 100 give
     * 1080 − 200 + 20 − 100 = 800.
     */
    float coinsEndX = (screenWidth - getResources().getDimensionPixelSize(R.dimen.bs)) + imageViewEndSize / 2 - imageViewStartSize;
    /**
     * Same target x for cash icons, offset by a different dimension.
     */
    float cashesEndX = (screenWidth - getResources().getDimensionPixelSize(R.dimen.bq)) + imageViewEndSize / 2 - imageViewStartSize;

    /**
     * All three constructors compute the start and end points the same way, then inflate and bind
     * through init; they differ only in the super call.
     */
    public CRAwardLayout(Context context) {
        super(context);
        // endY puts the icon's centre at the dimension plus half the end size, since top + start/2
        // = bx + end/2, and scaling about the centre keeps it there. The start point centres a
        // start-size icon horizontally at 40% of the screen height; width 1080 and start size 100
        // give startX 490.
        endY = (getResources().getDimensionPixelSize(R.dimen.bx) + imageViewEndSize / 2 - imageViewStartSize / 2);
        startX = (screenWidth / 2f - imageViewStartSize / 2f);
        startY = (screenHeight * 0.4f - imageViewStartSize / 2f);
        init();
    }

    private Runnable mHideRunnable = () -> {
        setVisibility(GONE);
    };

    /**
     * Binds the inflated children; it must run after the inflate in init or every lookup returns
     * null.
     */
    private void findViews() {
        mContainer = findViewById(R.id.ej);

        coinAnimTv = findViewById(R.id.dr);
        cashAnimTv = findViewById(R.id.cu);

        coinAnimLayout = findViewById(R.id.dt);
        cashAnimLayout = findViewById(R.id.cx);

        coinImage = findViewById(R.id.ds);
        cashImage = findViewById(R.id.cv);

        addCashTv = findViewById(R.id.b_);
        addCoinTv = findViewById(R.id.bb);

        addCoinLayout = findViewById(R.id.ba);
        addCashLayout = findViewById(R.id.b9);

        drawable = new RingProgressDrawable(getContext());
        cashImage.setBackground(drawable);

        // With adsBypassed set the cash side starts hidden; setAwards repeats this check.
        if (ECApplication.adsBypassed) {
            cashAnimLayout.setVisibility(INVISIBLE);
        }
    }

    private void init() {
        // Inflates into this view itself, so findViewById on this layout finds the children.
        ViewGroup.inflate(getContext(), R.layout.c6, this);
        findViews();
    }

    /**
     * Picks the coin or cash views and amounts, then starts three overlapping timelines: five
     * icons flying for 1000 ms each, the count from 1000 to 1500 ms followed by an icon pulse, and
     * the layout's scale set followed by AwardEndListener's pulse.
     */
    private void startAwardFlyAnim(boolean isCoin, AwardCallback callback) {
        // One-element array so the timed runnables here and ResultEndListener share one callback
        // slot; the first to find it non-null calls onFinished and nulls it, so later ones do
        // nothing.
        final AwardCallback[] callbacks = new AwardCallback[]{callback};
        float startValue;
        float endValue;
        float endX;
        TextView animTv;
        View animLayout;
        ImageView image;
        int imageResource;

        if (isCoin) {
            animLayout = coinAnimLayout;
            endX = coinsEndX;
            imageResource = R.drawable.js;
            startValue = startCoin;
            endValue = endCoin;
            animTv = coinAnimTv;
            image = coinImage;
        } else {
            animLayout = cashAnimLayout;
            endX = cashesEndX;
            imageResource = R.drawable.ji;
            startValue = startCash;
            endValue = endCash;
            animTv = cashAnimTv;
            image = cashImage;
        }
        // Moves the target layout to the end of its parent's drawing order.
        animLayout.bringToFront();

        for (int i = 0; i < 5; i++) {
            ImageView mImageView = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageViewStartSize, imageViewStartSize);
            mImageView.setImageResource(imageResource);
            mImageView.setX(startX);
            mImageView.setY(startY);
            // Each icon starts as a start-size view at the shared start point and is removed when
            // its flight ends or is cancelled.
            mContainer.addView(mImageView, layoutParams);

            float[] pos = new float[]{0, 0};

            Path mPath = new Path();
            mPath.moveTo(startX, startY);
            // draw flyway curve
            mPath.quadTo(startX, endY, endX, endY);
            PathMeasure pathMeasure = new PathMeasure(mPath, false);

            // Animates the distance along the curve from 0 to its length; getPosTan turns each
            // distance into the icon's x and y.
            ValueAnimator flyAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            flyAnimator.setDuration(1000);
            // Icon i waits i × 150 ms, so the last of five lands at 600 + 1000 = 1600 ms.
            flyAnimator.setStartDelay(i * ITEM_DELAY);
            flyAnimator.setInterpolator(new AccelerateInterpolator());
            float[] tan = new float[]{0, 0};
            flyAnimator.addUpdateListener(animation -> {
                float value = (Float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, pos, tan);
                mImageView.setX(pos[0]);
                mImageView.setY(pos[1]);
            });
            flyAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mImageView.clearAnimation();
                    mContainer.removeView(mImageView);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mImageView.clearAnimation();
                    mContainer.removeView(mImageView);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            // Seven keyframes over the same 1000 ms: the scale steps from 1 down to 0.4 over the
            // first four of six intervals and then holds at 0.4, so each icon reaches its end size
            // before it lands.
            ValueAnimator iconScaleAnimator = ValueAnimator.ofFloat(1, 0.85f, 0.70f, 0.55f, 0.4f, 0.4f, 0.4f);
            iconScaleAnimator.setDuration(1000);
            iconScaleAnimator.setStartDelay(i * ITEM_DELAY);
            iconScaleAnimator.setInterpolator(new AccelerateInterpolator());
            iconScaleAnimator.addUpdateListener(animation -> {
                mImageView.setScaleX((float) animation.getAnimatedValue());
                mImageView.setScaleY((float) animation.getAnimatedValue());
            });
            iconScaleAnimator.start();
            flyAnimator.start();
            // Posted once per loop pass without stagger, so five runnables run about 2500 ms after
            // the call; only the first that finds the slot non-null calls back.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callbacks[0] != null) {
                        callbacks[0].onFinished();
                        callbacks[0] = null;
                    }
                }
            }, 2500);
        }

        // Counts the shown total from the start to the end amount between 1000 and 1500 ms, after
        // the first icon lands at 1000 ms.
        ValueAnimator countAnimator = ValueAnimator.ofFloat(startValue, endValue);
        countAnimator.setDuration(500);
        countAnimator.setStartDelay(1000);
        countAnimator.setInterpolator(new LinearInterpolator());
        TextView textView = animTv;
        countAnimator.addUpdateListener(animation -> {
            float number = ((float) animation.getAnimatedValue());
            if (isCoin) {
                // Coins show the truncated whole number; cash is formatted to two decimals inside
                // string resource b7.
                String str = (long) number + "";
                textView.setText(str);
            } else {
                String str = decimalFormat.format((float) number);
                textView.setText(getContext().getString(R.string.b7, str + ""));
            }
        });
        ImageView imageView = image;
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the count the icon pulses to 1.1 about its centre: REVERSE with four
                // repeats gives five 150 ms runs, 750 ms, ending near 2250 ms.
                ScaleAnimation iconScale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                iconScale.setDuration(150);
                iconScale.setRepeatMode(Animation.REVERSE);
                iconScale.setRepeatCount(4);
                imageView.startAnimation(iconScale);
            }
        });
        countAnimator.start();

        // scaleIn grows the layout to 1.1 between 1000 and 1500 ms, pivoting on its right edge and
        // vertical middle; scaleOut begins at 1500 ms and runs 200 ms with factor 1/1.1.
        ScaleAnimation scaleIn = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(500);
        scaleIn.setStartOffset(1000);

        ScaleAnimation scaleOut = new ScaleAnimation(1.0f, 1.0f / 1.1f, 1.0f, 1.0f / 1.1f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut.setDuration(200);
        scaleOut.setStartOffset(1500);

        // false keeps each child's own interpolator. When the set ends at 1700 ms,
        // AwardEndListener runs its 800 ms image pulse and ResultEndListener then fires the
        // callback, near the same 2500 ms as the timed runnables.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scaleIn);
        set.addAnimation(scaleOut);
        set.setAnimationListener(new AwardEndListener(this, callbacks, image));
        animLayout.startAnimation(set);
    }

    /**
     * Stores start and end amounts and fills the static labels. A negative coin or cash start
     * hides that side's total and gain layouts, while zero still shows it. E.g. cash 1.2 and
     * fixCash 1.5 show the total as the raw string 1.2 and a gain of 0.30 from the float
     * difference.
     */
    public void setAwards(long coin, long fixCoin, float cash, float fixCash) {
        startCash = cash;
        endCash = fixCash;
        startCoin = coin;
        endCoin = fixCoin;
        diffCoin = fixCoin - coin;
        diffCash = fixCash - cash;
        if (cash >= 0) {
            if (ECApplication.adsBypassed) {
                cashAnimLayout.setVisibility(INVISIBLE);
            } else {
                cashAnimLayout.setVisibility(VISIBLE);
            }
            cashAnimTv.setText(getContext().getString(R.string.b7, cash + ""));
            String diff = decimalFormat.format(diffCash);
            addCashTv.setText(getContext().getString(R.string.ag, diff + ""));
        } else {
            addCashLayout.setVisibility(INVISIBLE);
            cashAnimLayout.setVisibility(INVISIBLE);
        }
        if (coin >= 0) {
            coinAnimLayout.setVisibility(VISIBLE);
            coinAnimTv.setText(coin + "");
            addCoinTv.setText(getContext().getString(R.string.ah, diffCoin + ""));
        } else {
            addCoinLayout.setVisibility(INVISIBLE);
            coinAnimLayout.setVisibility(INVISIBLE);
        }
        // Ring progress is the AppUtils.toPercent result for the end cash, divided by 100.
        float progress = AppUtils.toPercent(fixCash) / 100f;
        drawable.setProgress(progress);
        cashImage.setBackground(drawable);
    }

    /**
     * Slides the cash gain label in from one own width to the left over 1000 ms, fades it from
     * 1000 to 1500 ms and then hides it, while the total counts in the same 1000 to 1500 ms
     * window. When the count ends the cash icon pulses for 750 ms and the callback, if any, runs
     * near 2250 ms.
     */
    public void startCashAnim(AwardCallback awardCallback) {
        cashAnimLayout.bringToFront();

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(1000);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setStartOffset(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //hide
                addCashLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // true makes both children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        // Made visible first because the alpha listener leaves it INVISIBLE at the end of each
        // run.
        addCashLayout.setVisibility(VISIBLE);
        addCashLayout.startAnimation(set);

        ValueAnimator countAnimator = ValueAnimator.ofFloat(startCash, endCash);
        countAnimator.setDuration(500);
        countAnimator.setStartDelay(1000);
        countAnimator.setInterpolator(new LinearInterpolator());
        countAnimator.addUpdateListener(animation -> {
            float number = ((float) animation.getAnimatedValue());
            String str = decimalFormat.format(number);
            cashAnimTv.setText(getContext().getString(R.string.b7, str));
        });
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                ScaleAnimation cashScale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                cashScale.setDuration(150);
                cashScale.setRepeatMode(Animation.REVERSE);
                cashScale.setRepeatCount(4);
                cashScale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // A null callback is allowed; nothing is called then.
                        if (awardCallback != null) {
                            awardCallback.onFinished();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                cashImage.startAnimation(cashScale);
            }
        });
        countAnimator.start();
    }

    public void startCashFlyAnim(AwardCallback awardCallback) {
        startAwardFlyAnim(false, awardCallback);
    }

    /**
     * Mirror of startCashAnim for coins: the gain label slides in from one own width to the right,
     * and the count shows whole coins.
     */
    public void startCoinAnim(AwardCallback awardCallback) {
        coinAnimLayout.bringToFront();
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(1000);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setStartOffset(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //hide
                addCoinLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);

        addCoinLayout.setVisibility(VISIBLE);
        addCoinLayout.startAnimation(set);

        ValueAnimator countAnimator = ValueAnimator.ofFloat(startCoin, endCoin);
        countAnimator.setDuration(500);
        countAnimator.setStartDelay(1000);
        countAnimator.setInterpolator(new LinearInterpolator());
        countAnimator.addUpdateListener(animation -> {
            // longValue truncates toward zero, e.g. 12.9 shows as 12.
            long number = (((Float) animation.getAnimatedValue()).longValue());
            coinAnimTv.setText(number + "");
        });
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                ScaleAnimation coinScale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                coinScale.setDuration(150);
                coinScale.setRepeatMode(Animation.REVERSE);
                coinScale.setRepeatCount(4);
                coinScale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (awardCallback != null) {
                            awardCallback.onFinished();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                coinImage.startAnimation(coinScale);
            }
        });

        countAnimator.start();
    }

    public void startCoinFlyAnim(AwardCallback awardCallback) {
        startAwardFlyAnim(true, awardCallback);
    }

    public CRAwardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        endY = (getResources().getDimensionPixelSize(R.dimen.bx) + imageViewEndSize / 2 - imageViewStartSize / 2);
        startX = (screenWidth / 2f - imageViewStartSize / 2f);
        startY = (screenHeight * 0.4f - imageViewStartSize / 2f);
        init();
    }

    public CRAwardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        endY = (getResources().getDimensionPixelSize(R.dimen.bx) + imageViewEndSize / 2 - imageViewStartSize / 2);
        startX = (screenWidth / 2f - imageViewStartSize / 2f);
        startY = (screenHeight * 0.4f - imageViewStartSize / 2f);
        init();
    }

    /**
     * Called when a reward sequence finishes; the fly-in path calls it at most once per start.
     */
    public interface AwardCallback {

        void onFinished();
    }
}
