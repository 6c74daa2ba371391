package app.ads;

/**
 * Click and impression events of a loaded Facebook native ad, relayed by FacebookNativeAd2.
 */
public interface AdEventListener {
    void onAdClick();

    void onAdShow();
}
