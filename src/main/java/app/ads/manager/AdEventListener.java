package app.ads.manager;

/**
 * The name AdSlot gives manager.AdCallback (its own package has another AdCallback).
 */
public abstract class AdEventListener extends AdCallback {
}
