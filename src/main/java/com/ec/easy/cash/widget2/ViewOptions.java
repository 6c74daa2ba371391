/*
 * Holds display settings for a view (an icon, a text, a checked state, click and checked-change
 * listeners, and two flags), set through chained setters that each return this.
 */
package com.ec.easy.cash.widget2;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ViewOptions {

    /**
     * Resource ids stay 0 and the listeners stay null until their setters run, so readers must
     * handle unset values.
     */
    public @DrawableRes int iconRes;

    public @StringRes int textRes;

    public boolean checked;

    public View.OnClickListener clickListener;

    public CompoundButton.OnCheckedChangeListener checkedListener;

    public boolean primaryFlag = false;

    public boolean secondaryFlag = false;

    public ViewOptions(int iconRes) {

    }

    public ViewOptions setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public ViewOptions setTextRes(int textRes) {
        this.textRes = textRes;
        return this;
    }

    public ViewOptions setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public ViewOptions setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public ViewOptions setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
        return this;
    }

    /**
     * flag1 goes to primaryFlag and flag2 to secondaryFlag, and both are replaced on every call,
     * so setFlags(true, false) clears an earlier secondary true.
     */
    public ViewOptions setFlags(boolean flag1, boolean flag2) {
        this.primaryFlag = flag1;
        this.secondaryFlag = flag2;
        return this;
    }
}
