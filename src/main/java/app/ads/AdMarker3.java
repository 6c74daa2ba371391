package app.ads;

/**
 * Marks rewarded ads. They are full-screen ads, so AdManager.isInterstitialAd answers true for
 * them too, and AdSlot.load shows one that arrives after its wait.
 */
public interface AdMarker3 extends AdLoadMarker {
}
