// Stand-in for Google Mobile Ads' MediaView: a plain view where a native ad's media would show.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
