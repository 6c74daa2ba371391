package app.ads;

/**
 * Marker of the AppLovin interstitial loader that an AppLovinInterstitialListener reports its load
 * result to.
 */
public interface AppLovinLoadListener {
}
