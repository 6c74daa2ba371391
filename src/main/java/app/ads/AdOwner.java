package app.ads;

/**
 * Marker of the AppLovin rewarded loader that an AppLovinRewardedListener reports its load result
 * to.
 */
public interface AdOwner {
}
