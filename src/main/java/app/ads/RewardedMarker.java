package app.ads;

/**
 * Marker interface with no members; implementing it only tags a class.
 * AdMobRewardedAd and IronSourceInterstitialAd2 implement it.
 */
public interface RewardedMarker {
}
