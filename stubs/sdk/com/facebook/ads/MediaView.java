// Stand-in for the Facebook Audience Network's MediaView: a plain view where the ad's media shows.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
