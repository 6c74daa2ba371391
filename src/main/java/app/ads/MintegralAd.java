package app.ads;

/**
 * Identity interface for Mintegral loaders and ads; getId returns the network id.
 */
public interface MintegralAd extends AdIdentity {
    @Override
    String getId();
}
