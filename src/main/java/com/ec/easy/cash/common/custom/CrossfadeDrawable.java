/*
 * Blends two drawables in the same bounds by giving them complementary alpha from one progress
 * value, and redraws itself whenever that value changes. Progress 0 shows only the second drawable
 * and 1 shows only the first. Bounds set on this drawable are copied to both, and the intrinsic
 * size comes from the second.
 */
package com.ec.easy.cash.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CrossfadeDrawable extends Drawable {

    private Drawable first;
    private Drawable second;
    /**
     * Expected in 0..1; it drives both alphas in draw.
     */
    private float progress = 0;

    public CrossfadeDrawable(@NonNull Context context, @DrawableRes int res1, @DrawableRes int res2) {
        this.first = context.getResources().getDrawable(res1);
        this.second = context.getResources().getDrawable(res2);
    }

    /**
     * invalidateSelf asks the host view to redraw, so a new value shows up without the caller
     * forcing a draw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        if (first != null) {
            // The two alphas sum to roughly 255: progress 0.25 gives first (int)63.75 = 63 and
            // second (int)191.25 = 191, and the second is drawn on top.
            first.setAlpha((int) ((progress) * 255));
            first.draw(canvas);
        }
        if (second != null) {
            second.setAlpha((int) (255f - progress * 255f));
            second.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return second.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return second.getIntrinsicWidth();
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        if (second != null)
            second.setBounds(bounds);

        if (first != null)
            first.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (second != null)
            second.setBounds(left, top, right, bottom);

        if (first != null)
            first.setBounds(left, top, right, bottom);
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
