package app.ads;

/**
 * Has a single abstract method, so a lambda or method reference can implement it.
 */
@FunctionalInterface
public interface Mapper<T, R> {
    R apply(T value);
}
