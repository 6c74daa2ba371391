// Stand-in for the Facebook SDK's AttributionIdentifiers: the advertiser id is the (stand-in) Google
// advertising id, as the SDK reads it (shrunk names: c() = getAndroidAdvertiserId, d() = isTrackingLimited).
package com.facebook.internal;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AttributionIdentifiers {
    private final AdvertisingIdClient.Info info;

    private AttributionIdentifiers(AdvertisingIdClient.Info info) {
        this.info = info;
    }

    public static AttributionIdentifiers getAttributionIdentifiers(Context context) {
        return new AttributionIdentifiers(AdvertisingIdClient.getAdvertisingIdInfo(context));
    }

    public String c() {
        return info.getId();
    }

    public boolean d() {
        return info.isLimitAdTrackingEnabled();
    }
}
