// Stand-in for AppLovin's AppLovinSdkConfiguration: what initialisation hands back.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
