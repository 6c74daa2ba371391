/*
 * Shows toasts centered on screen from a string resource or plain text. The duration is passed to
 * Toast.makeText, where 0 is short and 1 is long.
 */
package com.ec.easy.cash.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.easycash.luckyday.reward.money.R;

public class ToastUtils {

    public static void showDefaultToast(Context context) {
        showToast(context, context.getString(R.string.dl), R.drawable.lw, 1);
    }

    public static void showShortToast(Context context, @StringRes int resId) {
        showToast(context, context.getString(resId), 0, 0);
    }

    public static void showLongToast(Context context, @StringRes int resId) {
        showToast(context, context.getString(resId), 0, 1);
    }

    public static void showToast(Context context, String text, @DrawableRes int iconRes, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // Gravity 17 is CENTER, so the toast sits in the middle of the screen with no offset.
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
