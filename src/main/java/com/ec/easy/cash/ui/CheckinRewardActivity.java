/*
 * Shows the daily check-in reward screen and, when the user leaves it, plays a coin-collect
 * animation before closing. start() launches it only for a CIB whose consecutiveTimes is 1 to 5,
 * and it bumps the stored check-in count first. onCreate() reads that CIB back, gives the value to
 * the five day views and shows the balance as it was before the award. A tap on the close view or
 * a back press runs playQuitAnim() once, guarded by isQuiting. That method fades the card, flies
 * five coins to the balance, counts the balance up and pulses the coin icon, and only then
 * finishes and calls completeCheckin().
 */
package com.ec.easy.cash.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.call.bean.CIB;
import com.ec.easy.cash.analytics.PageEvents;
import com.ec.easy.cash.state.GameState;
import com.ec.easy.cash.state.TaskState;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.MusicPlayer;
import com.ec.easy.cash.widget.DailyCIView;
import com.ec.easy.commonlibs.widget.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CheckinRewardActivity extends BaseActivity {
    /**
     * Intent extra key that carries the CIB from start() to onCreate().
     */
    private static final String PARAM_REWARD = "ec_k_c";

    private CIB mCheckinInfoBean;

    private ConstraintLayout mContainer;
    private View mCheckInContainer;
    private View mCoinContainer;
    private ImageView mCoinImage;
    private TextView mCoinText;

    private int screenWidth;
    private int screenHeight;
    /**
     * Vertical target of the flying coins, read from a dimension in onCreate() and shifted in
     * place by playQuitAnim().
     */
    private int endY;
    /**
     * Target x for the coins: screen width minus the bv dimension.
     */
    private int coinEndX;

    /**
     * Set by the first quit request so a later back press or click doesn't restart the animations,
     * which would also shift endY a second time.
     */
    private boolean isQuiting = false;
    /**
     * coinBefore is coinAfter - coinAward, floored at 0; the balance text starts there and counts
     * up to coinAfter.
     */
    private long coinBefore;
    private long coinAfter;
    private long coinAward;

    /**
     * Starts every exit animation at once, with offsets chosen so they chain. The coins fly for
     * 1000 ms each, staggered up to 600 ms, and the balance counts for 1300 ms. The balance box
     * swells from 1000 ms and settles by 1700 ms. The icon then pulses for 800 ms before the
     * activity finishes.
     */
    private void playQuitAnim() {
        isQuiting = true;

        MusicPlayer.getInstance().playWin();

        AlphaAnimation animation1 = new AlphaAnimation(1f, 0);
        // Over the 300 ms set duration, moves the card up by 10% of its own height while it fades;
        // setting it to GONE at the end keeps it hidden after the animation stops applying.
        TranslateAnimation animation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.1f);

        AnimationSet set = new AnimationSet(false);
        set.setDuration(300);
        set.addAnimation(animation1);
        set.addAnimation(animation2);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCheckInContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mCheckInContainer.startAnimation(set);

        int width = getResources().getDimensionPixelSize(R.dimen.bt);
        // Coins are drawn at 2.5 times the bt size (width / 0.4) and later shrunk to 0.4, so they
        // land at exactly bt size; for a width of 40 px, length is 100 px.
        int length = (int) (width / 0.4f);

        float aimX, startX, startY;

        // The offset width/2 - length/2 (-30 px in that example) lines up the centre of the
        // shrunken coin, which scales about its centre, with the centre of a bt-sized box at the
        // target. endY gets the same shift in place, so this must run only once.
        aimX = coinEndX + (width / 2) - (length / 2);
        endY = endY + (width / 2) - (length / 2);

        // Every coin starts centred horizontally at 40% of the screen height.
        startX = screenWidth / 2f - (length / 2f);
        startY = (screenHeight * 0.4f) - (length / 2f);

        // Each of the five coins is its own ImageView, added to mContainer here and removed when
        // its path animator ends or is cancelled.
        for (int i = 0; i < 5; i++) {
            Path path = new Path();
            final ImageView image = new ImageView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(length, length);
            image.setImageResource(R.drawable.js);
            image.setX(startX);
            image.setY(startY);
            mContainer.addView(image, layoutParams);

            final float[] postCurrent = {0, 0};
            float[] vector = {0, 0};

            path.moveTo(startX, startY);//设置path路线起点
            //贝塞尔曲使用二阶曲线--quadTo，
            // 参数前两个是控制点(用来控制曲线形状--这个控制点改变，曲线形状就会跟着改变)，后面两个是终点坐标
            path.quadTo(startX, endY, aimX, endY);

            // PathMeasure turns the curve into distances: the animator runs from 0 to its length,
            // and getPosTan() maps each distance back to the x,y written to the coin. Because the
            // control point shares startX and endY, the coin first heads vertically and then
            // curves sideways toward aimX.
            final PathMeasure pathMeasure = new PathMeasure(path, false);
            ValueAnimator mValueAnim = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            mValueAnim.setDuration(1000);
            // Starts are staggered by 150 ms per coin, so i = 0..4 starts at 0 to 600 ms.
            mValueAnim.setStartDelay(i * 150);
            mValueAnim.setInterpolator(new AccelerateInterpolator()); //加速插值器
            mValueAnim.addUpdateListener(valueAnim -> {
                float mCurrentValue = (Float) valueAnim.getAnimatedValue();//当前在路径上的长度
                pathMeasure.getPosTan(mCurrentValue, postCurrent, vector);
                image.setX(postCurrent[0]); //设置x坐标
                image.setY(postCurrent[1]); //设置y坐标
            });

            mValueAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Removing the view on both cancel and end keeps spent coins from piling up in
                    // the container.
                    image.clearAnimation();
                    mContainer.removeView(image);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    image.clearAnimation();
                    mContainer.removeView(image);
                }
            });

            // Keyframes shrink the coin to 0.4 and then hold it there, matching the 0.4 factor
            // used to size it.
            ValueAnimator mValueAnimScale = ValueAnimator.ofFloat(1f, 0.85f, 0.7f, 0.55f, 0.4f, 0.4f, 0.4f);
            mValueAnimScale.setDuration(1000);
            mValueAnimScale.setStartDelay(i * 150);
            mValueAnimScale.setInterpolator(new AccelerateInterpolator()); //加速插值器
            mValueAnimScale.addUpdateListener(valueAnim -> {
                image.setScaleX((Float) valueAnim.getAnimatedValue());
                image.setScaleY((Float) valueAnim.getAnimatedValue());
            });

            mValueAnim.start();
            mValueAnimScale.start();
        }

        // Counts the balance text from coinBefore to coinAfter; each frame's float value is cut to
        // a long.
        ValueAnimator coinTextValue = ValueAnimator.ofFloat(coinBefore, coinAfter);
        coinTextValue.setDuration(1300);
        coinTextValue.setInterpolator(new LinearInterpolator()); //线性插值器
        coinTextValue.addUpdateListener(valueAnim -> {
            long currentCoin = ((Float) valueAnim.getAnimatedValue()).longValue();
            mCoinText.setText("" + currentCoin);
        });
        coinTextValue.start();

        // The pivot is the right edge at vertical centre, so the balance box grows leftward to 1.1
        // between 1000 ms and 1500 ms.
        ScaleAnimation scaleAnim1 = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim1.setDuration(500);
        scaleAnim1.setStartOffset(1000);

        // Starts at 1500 ms and scales by 1/1.1, so within the set the two scales combine back to
        // 1 by 1700 ms.
        ScaleAnimation scaleAnim2 = new ScaleAnimation(1f, 1f / 1.1f, 1f, 1f / 1.1f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim2.setDuration(200);
        scaleAnim2.setStartOffset(1500);

        // No duration is set on this set, so each scale keeps its own offset and duration.
        AnimationSet set2 = new AnimationSet(false);
        set2.addAnimation(scaleAnim1);
        set2.addAnimation(scaleAnim2);
        set2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Pulses the coin icon about the point (1, 1) in pixels. At 200 ms per run,
                // REVERSE with 3 repeats gives four runs (up, down, up, down), so it ends at
                // normal size after 800 ms.
                ScaleAnimation scaleAnim3 = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, 1f, 1f);
                scaleAnim3.setDuration(200);
                scaleAnim3.setRepeatMode(Animation.REVERSE);
                scaleAnim3.setRepeatCount(3);
                scaleAnim3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The check-in is marked complete only after the whole sequence has
                        // played.
                        finish();
                        TaskState.getInstance().completeCheckin();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mCoinImage.startAnimation(scaleAnim3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mCoinContainer.startAnimation(set2);
    }

    /**
     * Does nothing unless checkinInfo is present with consecutiveTimes from 1 to 5. The stored
     * check-in counter is incremented before the activity starts.
     */
    public static void start(Context context, CIB checkinInfo) {
        Intent intent = new Intent(context, CheckinRewardActivity.class);
        if (checkinInfo != null && checkinInfo.consecutiveTimes >= 1 && checkinInfo.consecutiveTimes <= 5) {
            KvPrefs.incrementCheckIn();
            intent.putExtra(PARAM_REWARD, checkinInfo);
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: it starts the exit sequence, and it is ignored
        // while that sequence runs.
        if (isQuiting) return;
        playQuitAnim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        // A missing CIB ends the screen before any view is looked up.
        mCheckinInfoBean = (CIB) getIntent().getSerializableExtra(PARAM_REWARD);
        if (mCheckinInfoBean == null) {
            finish();
            return;
        }

        //找控件
        mContainer = findViewById(R.id.pr);
        mCheckInContainer = findViewById(R.id.d4);
        mCoinContainer = findViewById(R.id.dq);
        mCoinImage = findViewById(R.id.ds);
        mCoinText = findViewById(R.id.dr);

        // The balance GameState already holds is treated as including the award; for example, 1200
        // with an award of 200 shows 1000 and counts up to 1200.
        coinAfter = GameState.getInstance().getCoins();
        coinAward = mCheckinInfoBean.award;
        //金币动画显示参数准备
        coinBefore = coinAfter - coinAward;
        if (coinBefore < 0) coinBefore = 0;

        //金币粒子动画显示参数准备
        screenWidth = AppUtils.getScreenWidth(this);//获取屏幕宽度
        screenHeight = AppUtils.getScreenHeight(this);//获取屏幕高度
        endY = getResources().getDimensionPixelOffset(R.dimen.bx);
        coinEndX = screenWidth - getResources().getDimensionPixelOffset(R.dimen.bv);

        mCoinText.setText("" + coinBefore);

        // All five day views receive the same consecutiveTimes value below.
        List<DailyCIView> testView = new ArrayList<>(Arrays.asList(
                findViewById(R.id.ey),
                findViewById(R.id.ez),
                findViewById(R.id.f0),
                findViewById(R.id.f1),
                findViewById(R.id.f2)
        ));

        int consecutiveTimes = mCheckinInfoBean.consecutiveTimes;
        // The same 1 to 5 range that start() checks is applied again to the CIB read from the
        // intent; a value outside it closes the screen.
        if (consecutiveTimes > 5 || consecutiveTimes < 1) {
            finish();
            return;
        }
        for (int i = 0; i < testView.size(); i++) {
            testView.get(i).setDay(consecutiveTimes);
        }

        findViewById(R.id.da).setOnClickListener(v -> {
            findViewById(R.id.da).setOnClickListener(null); //避免重复触发
            if (isQuiting) return;
            playQuitAnim();
        });

        // The show event is tracked only after both checks pass.
        PageEvents.trackCheckInShow();
    }

    @Override
    public void releaseAction() {
    }
}
