// Stand-in for the Facebook Audience Network's AdOptionsView: a plain view for the ad choices icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public enum Orientation {HORIZONTAL}

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout layout, Orientation orientation, int iconSizeDp) {
        super(context);
    }
}
