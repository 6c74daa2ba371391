// Stand-in for AppLovin's AppLovinSdkSettings (defaults only).
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
