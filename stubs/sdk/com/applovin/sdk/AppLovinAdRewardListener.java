// Stand-in for AppLovin's AppLovinAdRewardListener (the app passes none; the reward comes through
// the video playback listener).
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
