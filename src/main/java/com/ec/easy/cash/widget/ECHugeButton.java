/*
 * Compound button that inflates a layout holding a text view flanked by two image views and
 * configures them from XML attributes. The constructor reads every attribute into fields first and
 * only then calls initView, which applies the text, text size, color-style background and optional
 * icons; the fields are not read again afterwards. Public setters change the text, icons and
 * background at runtime. breathe runs a scale pulse that clearAnimation stops.
 */
package com.ec.easy.cash.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.easycash.luckyday.reward.money.R;

public class ECHugeButton extends ConstraintLayout {

    /**
     * Style codes shared by the XML attribute and setButtonStyle; each one selects a single
     * background drawable.
     */
    public static final int COLOR_YELLOW = 0;
    public static final int COLOR_PURPLE = 1;
    public static final int COLOR_GREY = 2;
    private int mTitleRes;
    private int mDrawableStart;
    private int mDrawableEnd;
    private int mDrawableSize;
    private int mColorStyle;
    private float mTextSize;
    /**
     * Final because it is only read from the attributes; white when the attribute is absent.
     */
    private final int mTextColor;

    private TextView mTextView;
    private ImageView mLeftImage, mRightImage;
    private ValueAnimator mAnimator;

    public ECHugeButton(Context context) {
        this(context, null);
    }

    public ECHugeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECHugeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.b3, this);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, com.ec.easy.cash.R.styleable.ECHugeButton);
        mTitleRes = typedArray.getResourceId(4, 0);
        mDrawableStart = typedArray.getResourceId(3, 0);
        mDrawableEnd = typedArray.getResourceId(1, 0);
        mColorStyle = typedArray.getInt(0, COLOR_YELLOW);
        mTextColor = typedArray.getColor(5, Color.WHITE);
        // Zero means the attribute was absent, and initView then leaves the layout's own text size
        // and icon sizes untouched.
        mTextSize = typedArray.getDimensionPixelSize(6, 0);
        mDrawableSize = typedArray.getDimensionPixelSize(2, 0);
        typedArray.recycle();

        initView();
    }

    private void initView() {
        mTextView = findViewById(R.id.ci);

        if (mTextSize > 0) {
            // The value is already in pixels from getDimensionPixelSize, so PX is used; SP would
            // scale it again by the font scale.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }

        if (mTitleRes != 0) {
            mTextView.setText(mTitleRes);
        }

        // A code other than the three style constants leaves the background as inflated.
        if (mColorStyle == COLOR_YELLOW) {
            setBackgroundResource(R.drawable.db);
        } else if (mColorStyle == COLOR_PURPLE) {
            setBackgroundResource(R.drawable.cd);
        } else if (mColorStyle == COLOR_GREY) {
            setBackgroundResource(R.drawable.bt);
        }

        mLeftImage = findViewById(R.id.cg);
        mRightImage = findViewById(R.id.ch);
        if (mDrawableStart != 0) {
            mLeftImage.setImageResource(mDrawableStart);
            // The size is applied as a square to both width and height, and only when the matching
            // icon resource was given.
            if (mDrawableSize > 0) {
                ViewGroup.LayoutParams params = mLeftImage.getLayoutParams();
                params.width = params.height = mDrawableSize;
                mLeftImage.setLayoutParams(params);
            }
        }
        if (mDrawableEnd != 0) {
            mRightImage.setImageResource(mDrawableEnd);
            if (mDrawableSize > 0) {
                ViewGroup.LayoutParams params = mRightImage.getLayoutParams();
                params.width = params.height = mDrawableSize;
                mRightImage.setLayoutParams(params);
            }
        }

        mTextView.setTextColor(mTextColor);
    }

    /**
     * Same mapping as initView; an unknown code is stored but changes no background.
     */
    public void setButtonStyle(int colorStyle) {
        mColorStyle = colorStyle;
        if (mColorStyle == COLOR_YELLOW) {
            setBackgroundResource(R.drawable.db);
        } else if (mColorStyle == COLOR_PURPLE) {
            setBackgroundResource(R.drawable.cd);
        } else if (mColorStyle == COLOR_GREY) {
            setBackgroundResource(R.drawable.bt);
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    public void setDrawableEnd(Drawable drawable) {
        mRightImage.setImageDrawable(drawable);
    }

    public void setDrawableStart(Drawable drawable) {
        mLeftImage.setImageDrawable(drawable);
    }

    public void breathe() {
        // -1 equals ValueAnimator.INFINITE, so this pulses until clearAnimation cancels it.
        breathe(-1);
    }

    public void breathe(int repeatCount) {
        // The animator is built once, so the repeat count from the first call sticks; later calls
        // restart the same animator with that count.
        if (mAnimator == null) {
            // Keyframes are spread evenly over 2000 ms: a shrink to 0.9, an overshoot to 1.03,
            // then smaller swings around 1. The last keyframe is 1, so each cycle starts and ends
            // at normal size.
            mAnimator = ValueAnimator.ofFloat(1, 0.9f, 1.03f, 1, 0.95f, 1, 0.98f, 1);
            mAnimator.setDuration(2000);
            mAnimator.setRepeatCount(repeatCount);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    setScaleX(value);
                    setScaleY(value);
                }
            });
        }
        mAnimator.start();
    }

    @Override
    public void clearAnimation() {
        // A ValueAnimator is not a view Animation, so super.clearAnimation alone would not stop
        // the pulse.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
