/*
 * Restates getId from AdIdentity for the ad classes that implement it.
 */
package app.ads;

public interface AdNetworkInfo extends AdIdentity {
    @Override
    String getId();
}
