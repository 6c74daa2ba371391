/*
 * View that keeps a mutable ARGB copy of a source bitmap as its mask, stretches it over its bounds
 * and clears it with a CLEAR stroke as the finger moves. setMaskImage takes ownership of the
 * source, which recycle later frees, and reset copies it again to restore the mask. onTouchEvent
 * maps touch points into mask pixels and draws the stroke. On lift it counts transparent pixels to
 * decide completion. The listener gets onStart on each down, onUpdate on each up or cancel, and
 * onCompleted when the threshold is met.
 */
package com.ec.easy.cash.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch mask over a card: the mask image is drawn over the whole view and a touch erases it
 * along the finger. When the erased share of the mask's pixels reaches the max percent, the
 * listener's onCompleted fires once (until reset).
 */
public class SCHMaskWidget extends View {

    public interface EraseStatusListener {
        void onStart();

        void onUpdate();

        void onCompleted(View view);
    }

    private final Paint mEraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mSource;
    private Bitmap mMask;
    private Canvas mMaskCanvas;
    /**
     * The default of 100 requires every mask pixel to be cleared, because the erased share is
     * truncated to a whole percent.
     */
    private int mMaxPercent = 100;
    /**
     * Once set, onTouchEvent ignores all input until reset clears it.
     */
    private boolean mCompleted;
    private float mLastX, mLastY;
    private EraseStatusListener mListener;

    public SCHMaskWidget(Context context) {
        this(context, null);
    }

    public SCHMaskWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR turns the pixels under the stroke fully transparent; the round cap and join let a
        // tap leave a dot and a sharp turn leave no gap.
        mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mEraser.setStyle(Paint.Style.STROKE);
        mEraser.setStrokeCap(Paint.Cap.ROUND);
        mEraser.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMaxPercent(int percent) {
        mMaxPercent = percent;
    }

    /** Width of the erased stroke in view pixels. */
    public void setEraserSize(float size) {
        mEraser.setStrokeWidth(size);
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        mListener = listener;
    }

    public void setMaskImage(Bitmap bitmap) {
        // The previous mask and source are recycled here, so a bitmap handed in earlier must not
        // be used afterwards.
        recycle();
        mSource = bitmap;
        reset();
    }

    /** Puts the whole mask back and allows a new completion. */
    public void reset() {
        mCompleted = false;
        if (mSource != null && !mSource.isRecycled()) {
            // The source itself is never drawn on, so reset can rebuild the whole mask from it;
            // the copy is ARGB_8888 and mutable because a Canvas can only draw into a mutable
            // bitmap.
            if (mMask != null) mMask.recycle();
            mMask = mSource.copy(Bitmap.Config.ARGB_8888, true);
            mMask.setHasAlpha(true);
            mMaskCanvas = new Canvas(mMask);
        }
        setVisibility(VISIBLE);
        invalidate();
    }

    public void recycle() {
        if (mMask != null) mMask.recycle();
        if (mSource != null) mSource.recycle();
        mMask = null;
        mSource = null;
        mMaskCanvas = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMask != null && !mMask.isRecycled()) {
            // A null source rect stretches the whole mask over the view, whatever its pixel size.
            canvas.drawBitmap(mMask, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also guards the divisions below against a view that has not been laid out yet. Returning
        // false on a down means this gesture's later events do not reach this view.
        if (mMaskCanvas == null || mCompleted || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Touches are in view pixels; the mask may have another size.
        float sx = (float) mMask.getWidth() / getWidth();
        float sy = (float) mMask.getHeight() / getHeight();
        // E.g. a 400-pixel-wide mask on an 800-pixel view gives sx 0.5, so a touch at x 300 erases
        // at mask x 150.
        float x = event.getX() * sx;
        float y = event.getY() * sy;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag while scratching.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) mListener.onStart();
                mLastX = x;
                mLastY = y;
                // A dot at the down point lets a tap without any move still erase.
                mMaskCanvas.drawPoint(x, y, scaledEraser(sx));
                break;
            case MotionEvent.ACTION_MOVE:
                // Joining the last point to this one keeps fast moves from leaving gaps between
                // sampled events.
                mMaskCanvas.drawLine(mLastX, mLastY, x, y, scaledEraser(sx));
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) mListener.onUpdate();
                // The full pixel scan runs only on lift, not on each move. E.g. 1000 pixels with
                // 749 clear gives 74, which does not complete against a max of 75.
                if (getErasedPercent() >= mMaxPercent) {
                    mCompleted = true;
                    if (mListener != null) mListener.onCompleted(this);
                }
                break;
        }
        invalidate();
        return true;
    }

    /**
     * The stroke width is set in view pixels, and multiplying by the horizontal scale converts it
     * to mask pixels, e.g. 40 with sx 0.5 draws 20.
     */
    private Paint scaledEraser(float scale) {
        Paint paint = new Paint(mEraser);
        paint.setStrokeWidth(mEraser.getStrokeWidth() * scale);
        return paint;
    }

    /** Share of the mask's pixels that are fully transparent, 0 to 100. */
    private int getErasedPercent() {
        int w = mMask.getWidth();
        int h = mMask.getHeight();
        int[] pixels = new int[w * h];
        mMask.getPixels(pixels, 0, w, 0, 0, w, h);
        int erased = 0;
        for (int pixel : pixels) {
            // The unsigned shift isolates the alpha byte, so only fully transparent pixels count;
            // partly cleared, anti-aliased edge pixels do not.
            if ((pixel >>> 24) == 0) erased++;
        }
        // A mask with no pixels reports 0, and integer division truncates the share, e.g. 2 of 3
        // pixels gives 66.
        return pixels.length == 0 ? 0 : erased * 100 / pixels.length;
    }
}
