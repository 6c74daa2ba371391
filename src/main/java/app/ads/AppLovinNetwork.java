package app.ads;

/**
 * Identity interface for AppLovin loaders and ads; getId returns the network id.
 */
public interface AppLovinNetwork extends AdIdentity {
    @Override
    String getId();
}
