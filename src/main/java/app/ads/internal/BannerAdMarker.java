package app.ads.internal;

/**
 * Marker with no members; implementing it only tags a class.
 */
public interface BannerAdMarker {
}
