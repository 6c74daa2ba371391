/*
 * Redeclares getId from AdIdentity without adding any other members.
 */
package app.ads;

public interface NamedAd2 extends AdIdentity {
    @Override
    String getId();
}
