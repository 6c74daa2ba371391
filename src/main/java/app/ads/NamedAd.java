/*
 * Narrows AdIdentity by redeclaring getId, so implementers expose a string identifier.
 */
package app.ads;

public interface NamedAd extends AdIdentity {
    @Override
    String getId();
}
