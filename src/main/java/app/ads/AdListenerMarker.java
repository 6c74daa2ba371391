/*
 * Declares an empty interface with no members, usable only as a type marker.
 */
package app.ads;

public interface AdListenerMarker {
}
