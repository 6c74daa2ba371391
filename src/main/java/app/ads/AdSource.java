package app.ads;

/**
 * Redeclares getId from AdIdentity without adding to its contract.
 */
public interface AdSource extends AdIdentity {
    @Override
    String getId();
}
