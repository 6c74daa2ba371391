// Stand-in for the Facebook Audience Network's AudienceNetworkAds: initialising needs no work here.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
