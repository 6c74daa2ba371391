/*
 * Generic type that declares no members; T is not used by it.
 */
package app.ads;

public interface ValueHolder<T> {
}
