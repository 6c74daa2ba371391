/*
 * Shows one tile as either a number beside a coin icon or a loaded symbol image, and can pulse
 * whichever is shown. setIcon picks the mode from its string and tints the tile's background to
 * match. startAnim later reads the resulting visibilities to choose what to animate, and only runs
 * after setIsShowAnim(true).
 */
package com.ec.easy.cash.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.util.AppUtils;

public class SCHItemWidget extends ConstraintLayout {

    private ImageView symbolImage;

    private ImageView coinImage;
    private TextView coinText;

    private boolean isShowAnim = false;

    public SCHItemWidget(Context context) {
        super(context);
        init();
    }

    public SCHItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SCHItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The pressed state and the default state map to the same colour, so the tint does not change
     * on press.
     */
    private ColorStateList createColorTint(int color) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                color,
                color
        };
        return new ColorStateList(states, colors);
    }

    private void init() {
        ViewGroup.inflate(getContext(), R.layout.cd, this);
        symbolImage = findViewById(R.id.t5);
        coinImage = findViewById(R.id.sm);
        coinText = findViewById(R.id.sn);
    }

    public void setIcon(String icon) {
        // A digits-only string is shown as a coin amount; anything else is loaded as an image.
        // TextUtils.isDigitsOnly returns true for an empty string, so "" takes the coin branch.
        if (TextUtils.isDigitsOnly(icon)) {
            ViewCompat.setBackgroundTintList(this,
                    createColorTint(getContext().getResources().getColor(R.color.e6))
            );

            symbolImage.setVisibility(INVISIBLE);
            coinImage.setVisibility(VISIBLE);
            coinText.setVisibility(VISIBLE);
            coinText.setText(getContext().getString(R.string.fb, icon));
        } else {
            ViewCompat.setBackgroundTintList(this,
                    createColorTint(getContext().getResources().getColor(R.color.cl))
            );

            symbolImage.setVisibility(VISIBLE);
            coinImage.setVisibility(INVISIBLE);
            coinText.setVisibility(INVISIBLE);
            // An IllegalArgumentException from the loader is printed and swallowed, so setIcon
            // returns normally with the symbol view shown.
            try {
                AppUtils.loadImage(icon, symbolImage, R.drawable.od);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void setIsShowAnim(boolean showAnim) {
        isShowAnim = showAnim;
    }

    public void startAnim() {
        // Does nothing unless setIsShowAnim(true) was called beforehand.
        if (!isShowAnim) return;

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f,
                1.15f,
                1.0f,
                1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        // Runs until cleared, scaling from 1.0 to 1.15 and back around the centre, with each leg
        // taking 500 ms.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        // The choice follows the visibilities set by setIcon; if neither image is visible, nothing
        // starts.
        if (symbolImage.getVisibility() == VISIBLE) {
            symbolImage.startAnimation(scaleAnimation);
        } else if (coinImage.getVisibility() == VISIBLE) {
            // One Animation instance drives both coin views, so they pulse in step.
            coinImage.startAnimation(scaleAnimation);
            coinText.startAnimation(scaleAnimation);
        }
    }

}
