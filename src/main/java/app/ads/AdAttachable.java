package app.ads;

/**
 * Redeclares getId from AdIdentity; shown ads that implement it return their network id.
 */
public interface AdAttachable extends AdIdentity {
    @Override
    String getId();
}
