// Stand-in for Unity Ads' UnityBannerSize: the size of a BannerView.
package com.unity3d.services.banners;

import android.content.Context;

public class UnityBannerSize {
    public final int width;
    public final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static UnityBannerSize getDynamicSize(Context context) {
        return new UnityBannerSize(320, 50);
    }
}
