package app.ads;

/**
 * Marker of the Mintegral native ad that a MintegralNativeListener hands clicks and impressions to.
 */
public interface NativeAdEventListener {
}
