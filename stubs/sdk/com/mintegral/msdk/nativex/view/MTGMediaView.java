// Stand-in for Mintegral's MTGMediaView: a plain view for a campaign's media.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;

public class MTGMediaView extends FrameLayout {
    public MTGMediaView(Context context) {
        super(context);
    }

    public void setNativeAd(Campaign campaign) {
    }
}
