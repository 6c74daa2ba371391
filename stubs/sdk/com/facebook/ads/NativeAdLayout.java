// Stand-in for the Facebook Audience Network's NativeAdLayout: a plain container of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
