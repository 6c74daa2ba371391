package app.ads;

/**
 * Marker of the shown banner that a BannerAdListener2 forwards its click and impression events to.
 */
public interface AdapterCallback {
}
