/*
 * Redeclares getId from AdIdentity for Unity ad types and adds nothing else.
 */
package app.ads;

public interface UnityAdNetwork extends AdIdentity {
    @Override
    String getId();
}
