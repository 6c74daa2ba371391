package app.ads;

/**
 * Declares no members, so implementing it adds no behaviour.
 */
public interface AdStateMarker {
}
