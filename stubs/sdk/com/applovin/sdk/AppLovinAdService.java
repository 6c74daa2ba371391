// Stand-in for AppLovin's AppLovinAdService: loads the next ad of a zone.
package com.applovin.sdk;

public class AppLovinAdService {
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        AppLovinStandIn.load(zoneId, listener);
    }
}
