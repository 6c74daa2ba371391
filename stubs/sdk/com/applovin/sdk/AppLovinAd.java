// Stand-in for AppLovin's AppLovinAd: one loaded ad, handed back to the listeners it is shown with.
package com.applovin.sdk;

public interface AppLovinAd {
}
