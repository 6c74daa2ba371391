package app.ads;

/**
 * Marker of the loader an AdMobInterstitialAd reports its load result to.
 */
public interface AdMobLoadOwner {
}
