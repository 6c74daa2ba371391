/*
 * Builds a scratch-card view that shows a reward amount, a grid of symbol icons and a scratchable
 * mask, then animates the card away once it is done. fillData is the entry point: it fills the
 * reward panel and symbol slots, starts the hand guide, sets up the lock and erase listener, and
 * loads the target symbol image. Once that image has loaded, createMaskImage takes a snapshot of
 * the reward panel and paints it onto a level-based background, which becomes the mask. Scratching
 * to completion hides the mask, animates the symbols and posts an event. startDisappearAnim then
 * rotates the card out, removes it from its parent and frees the mask and guide animator.
 */
package com.ec.easy.cash.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ads.AdIds;
import com.ec.easy.cash.ads.AdReporter;
import com.ec.easy.cash.ads.AdSlot;
import com.ec.easy.cash.scratch.ScratchEvents;
import com.ec.easy.cash.call.bean.ECSLB;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.threading.ThreadUtils;
import com.ec.easy.cash.util.KvPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.commonlibs.display.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the views found by findViews, the guide animator and the last bean passed to fillData, so
 * the listeners set up in fillData can reach them later.
 */
public class SCHWidget extends ConstraintLayout {

    private SCHMaskWidget mScratchMaskView;
    private ValueAnimator mGuideAnimator;
    private View mScratchContainter;
    private View mHandImage;
    private View mLocker;
    private TextView mProgressTv;
    private TextView mCountDownTv;
    private View mAwardContainer;
    private TextView rewardText;
    private ImageView rewardImage;
    private ImageView symbolImage;
    /**
     * Holds exactly nine slots, in the fixed order set by findViews; fillData uses the position in
     * urls as the slot index.
     */
    private List<SCHItemWidget> symbolViews = new ArrayList<>();
    private ECSLB.SIB mRawScratchItemBean;

    public SCHWidget(Context context) {
        super(context);
        init();
    }

    public SCHWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SCHWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Thirty-two mask backgrounds, chosen by level in getMaskId; the order decides which
     * background each level gets.
     */
    private static final int[] SCRATCH_CARD_BG = {
            R.drawable.nh,
            R.drawable.ni,
            R.drawable.nj,
            R.drawable.nk,
            R.drawable.nl,
            R.drawable.nm,
            R.drawable.nn,
            R.drawable.no,
            R.drawable.np,
            R.drawable.nq,
            R.drawable.nr,
            R.drawable.ns,
            R.drawable.nt,
            R.drawable.nu,
            R.drawable.nv,

            R.drawable.nw,
            R.drawable.nx,
            R.drawable.ny,
            R.drawable.nz,
            R.drawable.o0,
            R.drawable.o1,
            R.drawable.o2,
            R.drawable.o3,
            R.drawable.o4,
            R.drawable.o5,

            R.drawable.o6,
            R.drawable.o7,
            R.drawable.o8,
            R.drawable.o9,
            R.drawable.o_,
            R.drawable.oa,
            R.drawable.ob

    };

    /**
     * Levels from 1 upward map onto the table in a cycle: level 1 and level 33 both give index 0,
     * and level 32 gives index 31. Level 0 or below gets the separate cw drawable.
     */
    private int getMaskId(int level){
        if (level >= 1){
            // The modulo keeps any positive level in range, so the table never overflows, however
            // high the level.
            return SCRATCH_CARD_BG[(level - 1) % SCRATCH_CARD_BG.length];
        }
        return R.drawable.cw;
    }

    /**
     * A cubic Bézier evaluator: start and end come from the animator, and the two control points
     * are fixed at construction.
     */
    private class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF controlPoint1;
        private PointF controlPoint2;

        private PointF result;

        public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public PointF evaluate(float time, PointF startValue, PointF endValue) {
            float timeLeft = 1.0f - time;
            // A fresh PointF on each call means a point already handed to an update listener is
            // never changed by a later frame.
            result = new PointF();//结果

            result.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                    + 3 * timeLeft * timeLeft * time * (controlPoint1.x)
                    + 3 * timeLeft * time * time * (controlPoint2.x)
                    + time * time * time * (endValue.x);

            result.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                    + 3 * timeLeft * timeLeft * time * (controlPoint1.y)
                    + 3 * timeLeft * time * time * (controlPoint2.y)
                    + time * time * time * (endValue.y);
            return result;
        }
    }

    /**
     * Inflates the layout into this ConstraintLayout first, because findViews looks up children
     * that only exist after inflation.
     */
    private void init() {
        inflate(getContext(), R.layout.c3, this);
        findViews();
    }

    /**
     * Needs the reward panel already filled by fillData, because the panel's current content is
     * what gets baked into the mask.
     */
    private void createMaskImage(ECSLB.SIB bean){
        // Software layering makes the drawing-cache snapshot below render; it is reset to none at
        // the end.
        mAwardContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        int GAME_WIDTH = getResources().getDimensionPixelOffset(R.dimen.c8);
        int PADDING_TOP = getResources().getDimensionPixelOffset(R.dimen.c4);
        int PADDING_LEFT = getResources().getDimensionPixelOffset(R.dimen.c3);
        int GIFT_WIDTH = getResources().getDimensionPixelOffset(R.dimen.c5);
        int GIFT_HEIGHT = getResources().getDimensionPixelOffset(R.dimen.c2);

        // bean.index is shifted by one so that index 0 picks the first table entry and not the cw
        // fallback.
        Bitmap source = BitmapFactory.decodeResource(getResources(), getMaskId(bean.index + 1));
        Bitmap mask = Bitmap.createScaledBitmap(source, GAME_WIDTH, GAME_WIDTH, false);
        source.recycle();
        // Measuring with UNSPECIFIED and laying out at the origin lets the panel be rendered at
        // its natural size, even if it has not been laid out on screen yet.
        mAwardContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mAwardContainer.layout(0, 0,
                mAwardContainer.getMeasuredWidth(),
                mAwardContainer.getMeasuredHeight());
        mAwardContainer.setDrawingCacheEnabled(true);
        mAwardContainer.buildDrawingCache(true);
        Bitmap bitmap = mAwardContainer.getDrawingCache(true);

        if (bitmap != null) {
            // The cache bitmap is copied because destroyDrawingCache below frees the original.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            Canvas canvas = new Canvas(mask);
            Paint paint = new Paint();
            // Alpha 230 leaves the mask background faintly visible behind a near-white rounded
            // panel.
            paint.setARGB(230, 255, 255, 255);

            RectF rectF = new RectF(PADDING_LEFT, PADDING_TOP, PADDING_LEFT + GIFT_WIDTH, PADDING_TOP + GIFT_HEIGHT);
            canvas.drawRoundRect(rectF, 30, 30, paint);
            // Insets the snapshot by 10% on each side of the panel; for a 200 by 100 panel, it is
            // drawn into a 160 by 80 area.
            float ext_x = GIFT_WIDTH * 0.1f;
            float ext_y = GIFT_HEIGHT * 0.1f;
            canvas.drawBitmap(bitmap,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect((int)(rectF.left + ext_x), (int)(rectF.top + ext_y),
                            (int)(rectF.right - ext_x), (int)(rectF.bottom - ext_y)), new Paint());

            // The real panel is hidden because its image now lives inside the mask. If no snapshot
            // was made, the panel stays as it is and the mask has no panel drawn on it.
            mAwardContainer.setVisibility(INVISIBLE);
            bitmap.recycle();
        }
        mAwardContainer.destroyDrawingCache();
        mAwardContainer.setDrawingCacheEnabled(false);
        mAwardContainer.setLayerType(View.LAYER_TYPE_NONE, null);
        mScratchMaskView.setMaskImage(mask);
    }

    private void findViews() {
        mScratchContainter = findViewById(R.id.sk);
        mAwardContainer = findViewById(R.id.sh);
        rewardText = findViewById(R.id.sj);
        rewardImage = findViewById(R.id.si);
        symbolImage = findViewById(R.id.t4);
        mHandImage = findViewById(R.id.sr);
        mScratchMaskView = findViewById(R.id.t8);
        // Erasing counts as complete at 85 percent, with a 35 dp eraser.
        mScratchMaskView.setMaxPercent(85);
        mScratchMaskView.setEraserSize(DisplayUtils.dpToPx(getContext(), 35.0f));
        mCountDownTv = findViewById(R.id.sp);
        mProgressTv = findViewById(R.id.t3);
        mLocker = findViewById(R.id.t2);
        // Clearing first keeps the list at nine entries in this order.
        symbolViews.clear();
        symbolViews.add((SCHItemWidget) findViewById(R.id.sx));
        symbolViews.add((SCHItemWidget) findViewById(R.id.t1));
        symbolViews.add((SCHItemWidget) findViewById(R.id.t0));
        symbolViews.add((SCHItemWidget) findViewById(R.id.sv));
        symbolViews.add((SCHItemWidget) findViewById(R.id.su));
        symbolViews.add((SCHItemWidget) findViewById(R.id.sy));
        symbolViews.add((SCHItemWidget) findViewById(R.id.sw));
        symbolViews.add((SCHItemWidget) findViewById(R.id.st));
        symbolViews.add((SCHItemWidget) findViewById(R.id.sz));
    }

    /**
     * Fills the card from the bean and sets up its behaviour; the bean is kept for the lock and
     * erase listeners.
     */
    public void fillData(ECSLB.SIB data){
        mRawScratchItemBean = data;
        //奖励信息
        if (mRawScratchItemBean.rewardType == 2) {
            rewardImage.setImageResource(R.drawable.ji);
            rewardText.setText(getContext().getString(R.string.fb,
                    getContext().getString(R.string.b7, "" + mRawScratchItemBean.rewardNum)));
        } else {
            rewardImage.setImageResource(R.drawable.js);
            rewardText.setText(getContext().getString(R.string.fb,"" + (int) mRawScratchItemBean.rewardNum));
        }

        boolean noNumericSymbol = true;
        //符号栏
        for (int i = 0; i < mRawScratchItemBean.urls.size(); i++) {
            symbolViews.get(i).setIcon(mRawScratchItemBean.urls.get(i));

            // Any all-digit symbol marks that slot for animation and turns off the target-match
            // pass below.
            if (TextUtils.isDigitsOnly(mRawScratchItemBean.urls.get(i))) {
                symbolViews.get(i).setIsShowAnim(true);
                noNumericSymbol = false;
            }
        }

        // no numeric symbol: animate the symbols matching the target symbol
        if (noNumericSymbol) {
            for (int i = 0; i < mRawScratchItemBean.urls.size(); i++) {
                if(TextUtils.equals(mRawScratchItemBean.symbolUrl, mRawScratchItemBean.urls.get(i))) {
                    symbolViews.get(i).setIsShowAnim(true);
                }
            }
        }

        //展示手划动画
        showGuideAnim();

        //加锁
        if (mRawScratchItemBean.lockType == 2) {
            mLocker.setVisibility(VISIBLE);
            mLocker.setOnClickListener(v -> {
                ScratchEvents.clickLockedCard();
                // When handleNetworkCheck returns true, the click is reported as no network and no
                // ad loads. Otherwise the reward ad is loaded, with a callback that holds this
                // widget.
                if (AppUtils.handleNetworkCheck(getContext())) {
                    AdReporter.reportNoNetwork(AdIds.REWARD_ID_8);
                    ScratchEvents.failScratch("ec_no_net");
                    return;
                }

                AdSlot.getInstance(getContext(), AdIds.REWARD_ID_8).load(new SCHWidgetCallback(SCHWidget.this));
            });
        } else {
            mLocker.setVisibility(GONE);
        }

        //刮卡
        mScratchMaskView.setEraseStatusListener(new SCHMaskWidget.EraseStatusListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onUpdate() {

            }

            @Override
            public void onCompleted(View view) {
                // The completion callback posts its UI work to the main thread, so it does not
                // rely on which thread calls onCompleted.
                ThreadUtils.postToMain(() -> {
                    mScratchMaskView.setVisibility(GONE);
                    if (mHandImage != null) {
                        if (mHandImage.getVisibility() == VISIBLE) {
                            mHandImage.setVisibility(GONE);
                        }
                    }
                    // startAnim is called on all nine slots; the slots flagged through
                    // setIsShowAnim are the ones fillData marked.
                    for (int i = 0; i < symbolViews.size(); i++) {
                        symbolViews.get(i).startAnim();
                    }
                });

                // Value(16) is posted 700 ms after completion, which gives the symbol animations
                // time to start first.
                ThreadUtils.postDelayed(() -> EventBus.getDefault().post(new Value(16)), 700);
            }
        });

        // With no symbolUrl, a local icon is chosen by rewardType and this path never calls
        // createMaskImage or reset. With a url, the mask is built and reset only after the image
        // loads, so the snapshot includes the symbol.
        if (TextUtils.isEmpty(mRawScratchItemBean.symbolUrl)) {
            if (mRawScratchItemBean.rewardType == 2) {
                symbolImage.setImageResource(R.drawable.nb);
            } else {
                symbolImage.setImageResource(R.drawable.nd);
            }
        } else {
            AppUtils.loadImageWithCallback(mRawScratchItemBean.symbolUrl, symbolImage, 0, () -> {
                createMaskImage(data);
                mScratchMaskView.reset();
            });
        }
    }

    /**
     * Moves the hand along a Bézier path across the card over and over, until release cancels it.
     */
    private void showGuideAnim() {
        // The count is saved before the animation starts, so the guide shows at most twice even if
        // it is cut short.
        if (KvPrefs.isSignLimitReached()) {
            return;
        }
        KvPrefs.incrementSignGuideCount();
        // All path points scale with the card width W; for W = 300, the hand runs from (3, 90) to
        // (180, 180), pulled by controls at (294, 15) and (0, 270).
        int GAME_WIDTH = getResources().getDimensionPixelOffset(R.dimen.c8);
        PointF pointF0 = new PointF(0.98f * GAME_WIDTH, 0.05f * GAME_WIDTH);
        PointF pointF1 = new PointF(0f * GAME_WIDTH, 0.9f * GAME_WIDTH);
        mGuideAnimator = ValueAnimator.ofObject(new BezierEvaluator(pointF0, pointF1),
                new PointF(0.01f * GAME_WIDTH, 0.3f * GAME_WIDTH), new PointF(0.6f * GAME_WIDTH, 0.6f * GAME_WIDTH));
        mGuideAnimator.setDuration(1500);
        mGuideAnimator.setRepeatMode(ValueAnimator.RESTART);
        mGuideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mGuideAnimator.addUpdateListener(animation -> {
            PointF point = (PointF) animation.getAnimatedValue();
            mHandImage.setTranslationX(point.x);
            mHandImage.setTranslationY(point.y);
        });
        // The hand becomes visible only when the animator really starts, so it stays hidden when
        // the guide limit is reached.
        mGuideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mHandImage.setVisibility(VISIBLE);
            }
        });
        mGuideAnimator.start();
    }

    /**
     * Update listeners are removed before the cancel so no frame moves the hand afterwards.
     * Setting the animator to null makes a second call do nothing.
     */
    public void release() {
        if (mGuideAnimator != null) {
            mGuideAnimator.removeAllUpdateListeners();
            mGuideAnimator.cancel();
            mGuideAnimator = null;
        }
    }

    /**
     * remainTime is in milliseconds and is cut to whole seconds before formatting; 90500 becomes
     * 90.
     */
    public void setCountDown(long remainTime) {
        if (mCountDownTv != null) {

            mCountDownTv.setText(getResources().getString(R.string.f2, AppUtils.formatHourMinute(remainTime / 1000)));
        }
    }

    public void setProgress(String progress) {
        if (mProgressTv != null) {
            mProgressTv.setText(progress);
        }
    }

    /**
     * Only makes the container visible; no animation is run here.
     */
    public void startAppearAnim() {
        mScratchContainter.setVisibility(VISIBLE);
    }

    /**
     * Fades the progress text over 500 ms while the card container swings 90 degrees
     * counter-clockwise over 1000 ms.
     */
    public void startDisappearAnim() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        //动画监听
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The countdown is hidden as soon as the fade begins, not faded with the progress
                // text.
                mCountDownTv.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAwardContainer.setVisibility(INVISIBLE);
                mProgressTv.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        //开始动画
        mProgressTv.startAnimation(alphaAnimation);

        // The pivot sits at the middle of the bottom edge, measured relative to the parent, so the
        // card tips over around that point.
        RotateAnimation rotate = new RotateAnimation(0, -90,
                Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 1.0f);
        rotate.setDuration(1000);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ConstraintLayout) getParent()).removeView(SCHWidget.this);
                mScratchMaskView.recycle();
                release();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mScratchContainter.startAnimation(rotate);
        setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
