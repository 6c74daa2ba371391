/*
 * Displays a coin total and a cash total and animates an award landing on them. setAwards stores
 * start and end values and fills the labels; each start method then reads those stored values, so
 * setAwards must run first, or every count goes from zero to zero. The plain animations slide in a
 * gain label, count the total up and pulse the icon before calling AnimEndCallback. The fly
 * animations add five temporary icons to mContainer that follow a curve from mid-screen to the row
 * while the total counts and the row swells; FlyEndListener then pulses the icon and reports to
 * the AwardCallback.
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
import com.ec.easy.cash.common.custom.RingProgressDrawable;
import com.ec.easy.cash.util.AppUtils;

import java.text.DecimalFormat;

public class LRAwardLayout extends ConstraintLayout {

    /**
     * Stagger between the five flying icons: icon i starts i × 150 ms late, so the last one (i =
     * 4) starts at 600 ms and lands at 1600 ms.
     */
    private static final int ITEM_DELAY = 150;
    private View coinAnimLayout;
    private TextView coinAnimTv;
    private View cashAnimLayout;
    private TextView cashAnimTv;
    private LinearLayout addCoinLayout;
    private ImageView coinImage;
    private TextView addCoinTv;
    private LinearLayout addCashLayout;
    private ImageView cashImage;
    private TextView addCashTv;

    private ConstraintLayout mContainer;

    /**
     * Totals set by setAwards and read by every start method. The diffs are end minus start and
     * only feed the gain labels.
     */
    private long startCoin;
    private long endCoin;
    private float startCash;
    private float endCash;
    private float diffCash;
    private long diffCoin;

    /**
     * Always two decimals with at least one integer digit, e.g. 3.5 is shown as "3.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00");
    /**
     * Ring drawn behind the cash icon; setAwards sets its progress from endCash.
     */
    RingProgressDrawable drawable;

    /**
     * Field initializers run after the ConstraintLayout super constructor and before init(), so
     * getContext() and getResources() are already usable here.
     */
    int screenWidth = AppUtils.getScreenWidth(getContext());
    int screenHeight = AppUtils.getScreenHeight(getContext());
    int imageViewEndSize = getResources().getDimensionPixelSize(R.dimen.bt);
    /**
     * Flying icons start at this size and are scaled down to 0.4, so they end at about
     * imageViewEndSize; e.g. an end size of 40 px gives a start size of 100 px.
     */
    int imageViewStartSize = (int) (imageViewEndSize / 0.4f);

    /**
     * Top-left x where a flying coin icon lands: screenWidth − bs + end/2 − start (integer
     * halving). With a 1080 px screen, bs = 100, end 40 and start 100, this is 1080 − 100 + 20 −
     * 100 = 900.
     */
    float coinsEndX = screenWidth - getResources().getDimensionPixelSize(R.dimen.bs) + imageViewEndSize / 2 - imageViewStartSize;
    /**
     * Cash icons land with their top-left x at the br dimension, with no size correction.
     */
    float cashesEndX = getResources().getDimensionPixelSize(R.dimen.br);
    /**
     * Top-left y where icons land. Scaling pivots on the view's centre, so the shrunken icon's
     * centre sits at endY + start/2 = bx + end/2, the middle of an end-size box whose top is at
     * bx.
     */
    float endY = getResources().getDimensionPixelSize(R.dimen.bx) + imageViewEndSize / 2 - imageViewStartSize / 2;
    /**
     * Puts the full-size icon's centre at the horizontal middle and 40% of the way down the
     * screen; e.g. 1080 × 1920 with start 100 gives (490, 718).
     */
    float startX = screenWidth / 2f - imageViewStartSize / 2f;
    float startY = screenHeight * 0.4f - imageViewStartSize / 2f;

    public LRAwardLayout(Context context) {
        super(context);
        init();
    }

    public LRAwardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LRAwardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Looks up children of the inflated layout, so it must run after inflate in init(). The cash
     * icon gets a new RingProgressDrawable here; setAwards sets it again after changing its
     * progress.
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
    }

    private void init() {
        // Passing this as the root attaches the inflated children to this view, which lets
        // findViews find them.
        inflate(getContext(), R.layout.c5, this);
        findViews();
    }

    /**
     * Stores both totals and their differences and prepares the labels. A start value below zero
     * hides that row and its gain label; zero still counts as shown. E.g. startCoin 100 and
     * endCoin 150 show "100" and a gain label built from "50".
     */
    public void setAwards(long startCoin, long endCoin, float startCash, float endCash) {
        this.startCash = startCash;
        this.endCash = endCash;

        this.startCoin = startCoin;
        this.endCoin = endCoin;

        diffCoin = endCoin - startCoin;
        diffCash = endCash - startCash;
        if (startCash >= 0) {
            cashAnimLayout.setVisibility(VISIBLE);
            cashAnimTv.setText(getContext().getString(R.string.b7, "" + startCash));
            addCashTv.setText(getContext().getString(R.string.ag, "" + diffCash));
        } else {
            addCashLayout.setVisibility(INVISIBLE);
            cashAnimLayout.setVisibility(INVISIBLE);
        }

        if (startCoin >= 0) {
            coinAnimLayout.setVisibility(VISIBLE);
            coinAnimTv.setText("" + startCoin);
            addCoinTv.setText(getContext().getString(R.string.ah, "" + diffCoin));
        } else {
            addCoinLayout.setVisibility(INVISIBLE);
            coinAnimLayout.setVisibility(INVISIBLE);
        }
        // The percentage from AppUtils.toPercent is divided by 100 to give a fraction, e.g. 50
        // becomes 0.5. The background is then set again with the updated drawable.
        float progress = AppUtils.toPercent(endCash) / 100f;
        drawable.setProgress(progress);
        cashImage.setBackground(drawable);
    }

    /**
     * Runs three stages on one timeline. The gain label slides in from the left over 0–1000 ms and
     * fades out over 1000–1500 ms. Meanwhile the cash total counts from startCash to endCash over
     * 1000–1500 ms. When the count ends, the cash icon pulses and then the callback fires.
     */
    public void startCashAnim(final AnimEndCallback callback) {
        // Goes from −1 to 0 of the label's own width, so the label starts one full width to the
        // left of its laid-out place.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                -1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f);
        translateAnimation.setDuration(1000);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(500);
        // The start offset holds the fade until the slide is done, so the whole set lasts 1500 ms.
        alphaAnimation.setStartOffset(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter is not set, so the view would return to full opacity after the set
                // ends; hiding it keeps the label gone.
                addCashLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // A previous run's fade leaves the label INVISIBLE, so it is shown again before animating.
        addCashLayout.setVisibility(VISIBLE);
        addCashLayout.startAnimation(animationSet);

        // Same delay and duration as the fade, so the number changes while the label fades out.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startCash, endCash);
        valueAnimator.setDuration(500);
        valueAnimator.setStartDelay(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();

            // Rounded to two decimals, e.g. 12.3456 shows as "12.35".
            String value = decimalFormat.format(v);
            cashAnimTv.setText(getContext().getString(R.string.b7, value));
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ScaleAnimation animation2 = new ScaleAnimation(
                        1.0f,
                        1.1f,
                        1.0f,
                        1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                animation2.setDuration(150);
                animation2.setRepeatMode(Animation.REVERSE);
                // In REVERSE, four repeats give five 150 ms runs (grow, shrink, grow, shrink,
                // grow), about 750 ms in all. The last run ends grown, and the icon then returns
                // to normal size because fillAfter is not set.
                animation2.setRepeatCount(4);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The callback may be null, and then the chain simply ends.
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                cashImage.startAnimation(animation2);
            }
        });
        valueAnimator.start();
    }

    /**
     * Cash variant of the fly animation. The AwardCallback is called after FlyEndListener's pulse
     * on the cash icon ends.
     */
    public void startCashFlyAnim(final CRAwardLayout.AwardCallback callback) {
        startAwardFlyAnim(false, callback);
    }

    /**
     * Uses the same timeline as startCashAnim on the coin row, except that the gain label slides
     * in from the right.
     */
    public void startCoinAnim(final AnimEndCallback callback) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f);
        translateAnimation.setDuration(1000);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setStartOffset(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addCoinLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        addCoinLayout.setVisibility(VISIBLE);
        addCoinLayout.startAnimation(animationSet);

        // The long totals are widened to float, which holds every integer exactly only up to
        // 16,777,216, so larger totals pass through float rounding.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startCoin, endCoin);
        valueAnimator.setDuration(500);
        valueAnimator.setStartDelay(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            // Truncated toward zero, e.g. 12.7 shows as "12".
            long v = ((Float) animation.getAnimatedValue()).longValue();
            coinAnimTv.setText("" + v);
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ScaleAnimation animation2 = new ScaleAnimation(
                        1.0f,
                        1.1f,
                        1.0f,
                        1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                animation2.setDuration(150);
                animation2.setRepeatMode(Animation.REVERSE);
                animation2.setRepeatCount(4);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                coinImage.startAnimation(animation2);
            }
        });
        valueAnimator.start();
    }

    /**
     * Picks the coin or cash row, then runs four parts on one timeline. Five icons fly in,
     * staggered; the total counts over 1000–1500 ms; the icon pulses when counting ends; and the
     * row grows and shrinks, and the end of that triggers FlyEndListener.
     */
    private void startAwardFlyAnim(final boolean isCoin, final CRAwardLayout.AwardCallback callback) {
        View layout;
        float endX;
        int resId;
        float startV, endV;
        TextView tv;
        ImageView image;
        if (isCoin) {
            layout = coinAnimLayout;
            endX = coinsEndX;
            resId = R.drawable.js;
            startV = startCoin;
            endV = endCoin;
            tv = coinAnimTv;
            image = coinImage;
        } else {
            layout = cashAnimLayout;
            endX = cashesEndX;
            resId = R.drawable.ji;
            startV = startCash;
            endV = endCash;
            tv = cashAnimTv;
            image = cashImage;
        }

        // Moves the row to the end of its parent's child order, so it draws over its siblings.
        layout.bringToFront();
        // translate
        for (int i = 0; i < 5; i++) {
            final ImageView imageView = new ImageView(getContext());
            // Each icon is a temporary view added to mContainer at the full start size. It is
            // removed when its motion ends or is cancelled.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(imageViewStartSize, imageViewStartSize);
            imageView.setImageResource(resId);
            imageView.setX(startX);
            imageView.setY(startY);

            mContainer.addView(imageView, lp);

            final float[] position = {0, 0};
            final Path path = new Path();
            path.moveTo(startX, startY);
            // A quadratic curve with its control point straight in line with the start, so the
            // icon first moves vertically toward endY and then bends sideways to land at (endX,
            // endY).
            path.quadTo(startX, endY, endX, endY);

            final PathMeasure pathMeasure = new PathMeasure(path, false);
            // Animates the distance travelled along the curve, not coordinates. getPosTan turns
            // each distance into a point, and AccelerateInterpolator makes the icon speed up
            // toward the end.
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            valueAnimator.setDuration(1000);
            valueAnimator.setStartDelay(i * ITEM_DELAY);
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            float[] mCurrentTan = new float[]{0, 0};
            valueAnimator.addUpdateListener(animation -> {
                pathMeasure.getPosTan((Float) animation.getAnimatedValue(), position, mCurrentTan);
                // The point becomes the view's top-left x and y, the same reference used for
                // startX/startY and the landing targets.
                imageView.setX(position[0]);
                imageView.setY(position[1]);
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    imageView.clearAnimation();
                    // Removing the view on both end and cancel keeps temporary icons from building
                    // up in the container.
                    mContainer.removeView(imageView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    imageView.clearAnimation();
                    mContainer.removeView(imageView);
                }
            });

            // The seven keyframes are evenly spaced in fraction, so scale reaches 0.4 at fraction
            // 4/6 and then holds. With the t² accelerate curve, that is about 816 ms into the 1000
            // ms run. Using the same delay, duration and interpolator as the path animator keeps
            // size and position in step.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.0f, 0.85f, 0.7f, 0.55f, 0.4f, 0.4f, 0.4f);
            scaleAnim.setDuration(1000);
            scaleAnim.setStartDelay(i * ITEM_DELAY);
            scaleAnim.setInterpolator(new AccelerateInterpolator());
            scaleAnim.addUpdateListener(anim -> {
                imageView.setScaleX((Float) anim.getAnimatedValue());
                imageView.setScaleY((Float) anim.getAnimatedValue());
            });

            scaleAnim.start();
            valueAnimator.start();
        }

        // text
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(startV, endV);
        // Counts the row's total over 1000–1500 ms, starting just as the first icon (delay 0)
        // lands at 1000 ms.
        valueAnimator.setDuration(500);
        valueAnimator.setStartDelay(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();
            if (isCoin) {
                // Coin totals are truncated to whole numbers; cash uses two decimals.
                long coinVal = (long) v;
                tv.setText(coinVal + "");
            } else {
                String value = decimalFormat.format(v);
                tv.setText(getContext().getString(R.string.b7, value + ""));
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ScaleAnimation animation2 = new ScaleAnimation(
                        1.0f,
                        1.1f,
                        1.0f,
                        1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                animation2.setDuration(150);
                animation2.setRepeatMode(Animation.REVERSE);
                animation2.setRepeatCount(4);
                // Pulses the icon in five 150 ms runs. FlyEndListener's pulse starts on the same
                // image when the row animation ends, near 1700 ms, and View.startAnimation
                // replaces whatever animation the view is running.
                image.startAnimation(animation2);
            }
        });

        valueAnimator.start();

        // animationSet
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f,
                1.1f,
                1.0f,
                1.1f,
                Animation.RELATIVE_TO_SELF, isCoin ? 1.0f : 0f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // Grows the row to 1.1 over 1000–1500 ms. The pivot is the right edge for coins and the
        // left edge for cash, so only the opposite edge moves.
        scaleAnimation.setDuration(500);
        scaleAnimation.setStartOffset(1000);

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(
                1.0f,
                1.0f / 1.1f,
                1.0f,
                1.0f / 1.1f,
                Animation.RELATIVE_TO_SELF, isCoin ? 1.0f : 0f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // Scales by 1/1.1, about 0.909 and the reciprocal of the first growth, over 1500–1700 ms.
        scaleAnimation2.setDuration(200);
        scaleAnimation2.setStartOffset(1500);

        // false means each child keeps its own default interpolator. The set ends at 1700 ms;
        // FlyEndListener then pulses the icon for about 800 ms before the AwardCallback fires.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(scaleAnimation2);
        animationSet.setAnimationListener(new FlyEndListener(this, callback, image));

        layout.startAnimation(animationSet);
    }

    /**
     * Coin variant of the fly animation; it lands on coinsEndX and counts whole numbers.
     */
    public void startCoinFlyAnim(final CRAwardLayout.AwardCallback callback) {
        startAwardFlyAnim(true, callback);
    }

    /**
     * Completion hook for startCashAnim and startCoinAnim, called after the icon's pulse ends.
     */
    public interface AnimEndCallback {
        void onFinish();
    }

}
