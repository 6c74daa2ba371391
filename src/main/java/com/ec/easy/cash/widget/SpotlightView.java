package com.ec.easy.cash.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: dims everything it covers except a clear window over each target view.
 */
public class SpotlightView extends View {

    private final List<View> targets = new ArrayList<>();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpotlightView(Context context) {
        super(context);
        // CLEAR needs a layer of its own to punch through the dimming.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void addTarget(View target) {
        targets.add(target);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB3000000);
        int[] self = new int[2];
        int[] at = new int[2];
        getLocationInWindow(self);
        for (View target : targets) {
            target.getLocationInWindow(at);
            float left = at[0] - self[0];
            float top = at[1] - self[1];
            canvas.drawRoundRect(left, top, left + target.getWidth(), top + target.getHeight(), 16f, 16f, clearPaint);
        }
    }
}
