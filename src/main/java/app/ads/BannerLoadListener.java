package app.ads;

/**
 * Marker of the Mintegral banner loader that an MtgBannerListener reports its load result to.
 */
public interface BannerLoadListener {
}
