/*
 * Draws a circular badge of fixed pixel size: a white disc, an inner gradient disc inset by the
 * stroke width, and a stroked arc that sweeps clockwise from the top in proportion to progress.
 * Size, stroke width and both gradient colors are read from resources once in the constructor, and
 * the paints are built once from them.
 */
package com.ec.easy.cash.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.easycash.luckyday.reward.money.R;

public class RingProgressDrawable extends Drawable {

    Paint fillPaint;
    Paint gradientPaint;
    Paint strokePaint;
    LinearGradient gradient;

    int startColor;
    int endColor;

    int strokeWidth;
    int size;
    private float progress = 0;

    public RingProgressDrawable(@NonNull Context context) {
        super();
        size = context.getResources().getDimensionPixelSize(R.dimen.bt);
        // The stroke is a tenth of size, truncated: a size of 45 gives 4.
        strokeWidth = (int) (size * 0.1f);
        startColor = context.getResources().getColor(R.color.bz);
        endColor = context.getResources().getColor(R.color.by);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);
        gradientPaint.setColor(Color.WHITE);
        gradientPaint.setStyle(Paint.Style.FILL);

        // Shader coordinates apply in canvas space at draw time, and draw has moved the origin to
        // the circle centre by then, so the gradient runs from the centre to the lower-right and
        // the area above and left of the centre is clamped to startColor.
        gradient = new LinearGradient(0, 0, size / 2, size / 2, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.parseColor("#67DAFF"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Only stores the value; the new sweep appears on the next draw, which the caller has to
     * trigger.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.translate(size / 2f, size / 2f);
        canvas.drawCircle(0, 0, size / 2f, fillPaint);
        canvas.drawCircle(0, 0, size / 2f - strokeWidth, gradientPaint);
        // The canvas is restored before the arc, so the arc rect uses the original coordinates
        // starting at the canvas origin; getBounds is not used.
        canvas.restore();
        // Inset by half the stroke so the ring stays inside the size square: size 100 with stroke
        // 10 gives a 5..95 rect, and progress 0.25 sweeps 90 degrees, from 12 to 3 o'clock.
        canvas.drawArc(new RectF(strokeWidth/2, strokeWidth/2, size-strokeWidth/2, size - strokeWidth/2), -90 ,(progress * 360), false, strokePaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
