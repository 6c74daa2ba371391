package app.ads;

/**
 * Marker interface with no members. AdMobRewardedAd implements it.
 */
public interface RewardedMarker
{
}
