// Stand-in for AppLovin's AppLovinAdSize: the banner height in dp.
package com.applovin.sdk;

public final class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);

    public final int height;

    private AppLovinAdSize(int height) {
        this.height = height;
    }
}
