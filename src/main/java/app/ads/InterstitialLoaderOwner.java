package app.ads;

/**
 * Marker of the Mintegral interstitial loader that a MintegralInterstitialListener reports its
 * load result to.
 */
public interface InterstitialLoaderOwner {
}
