/*
 * Text view that paints its glyphs with a linear gradient between two colors read from XML
 * attributes, optionally under a drop shadow. The constructor reads orientation, colors and the
 * shadow flag once. onDraw builds the gradient on the first draw from the measured size and reuses
 * it after that. When a shadow is wanted, the text is drawn twice.
 */
package com.ec.easy.cash.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ec.easy.cash.R;

public class ECGradientTV extends AppCompatTextView {

    private static final int GRADIENT_ORIENTATION_VERTICAL = 0;
    private static final int GRADIENT_ORIENTATION_HORIZONTAL = 1;

    private LinearGradient mLinearGradient;
    private Paint mPaint;
    private int startColor = 0xffff0000;
    private int endColor = 0xff00ff00;
    private boolean isVerticalGradient = true;
    private boolean hasShadow = false;

    public ECGradientTV(Context context) {
        this(context, null);
    }

    public ECGradientTV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECGradientTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ECGradientTV);
        // Only an orientation value equal to GRADIENT_ORIENTATION_VERTICAL gives a vertical
        // gradient; every other value falls through to horizontal.
        isVerticalGradient = typedArray.getInt(2, GRADIENT_ORIENTATION_VERTICAL) == GRADIENT_ORIENTATION_VERTICAL;
        startColor = typedArray.getColor(3, 0xffff0000);
        endColor = typedArray.getColor(0, 0xff00ff00);
        hasShadow = typedArray.getBoolean(1, false);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getPaint returns the TextView's own paint, so shader and shadow settings made here
        // persist into the next frame, and each pass must therefore set both explicitly.
        mPaint = getPaint();

        // Shadow pass first, then the gradient text is drawn on top of it
        if (hasShadow) {
            mPaint.setShadowLayer(3f, 2f, 2f, Color.BLACK);
            // The shader from the previous frame would still be attached, so it is removed and the
            // shadow pass is painted in the plain text color.
            mPaint.setShader(null);

            super.onDraw(canvas);
        }

        // Built here rather than in the constructor because the measured size is zero before
        // layout; for example, a measured height of 60 puts the start color at y=0 and the end
        // color at y=60, with CLAMP holding the end colors beyond.
        if (mLinearGradient == null) {
            if (isVerticalGradient) {
                mLinearGradient = new LinearGradient(
                        0, 0,
                        0, getMeasuredHeight(),
                        startColor, endColor,
                        Shader.TileMode.CLAMP);
            } else {
                mLinearGradient = new LinearGradient(
                        0, 0,
                        getMeasuredWidth(), 0,
                        new int[]{startColor, endColor},
                        null, Shader.TileMode.CLAMP);
            }
        }

        // Without clearing, the gradient pass would cast a second shadow over the first.
        mPaint.clearShadowLayer();
        mPaint.setShader(mLinearGradient);

        super.onDraw(canvas);
    }
}
