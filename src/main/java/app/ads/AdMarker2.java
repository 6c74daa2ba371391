package app.ads;

/**
 * Empty marker interface; it declares no methods.
 */
public interface AdMarker2 {
}
