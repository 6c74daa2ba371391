/*
 * Declares no members; implementing it only adds a type tag.
 */
package app.ads;

public interface VideoMarker {
}
