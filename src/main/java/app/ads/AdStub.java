package app.ads;

/**
 * Empty class with no members, state or behavior.
 */
public class AdStub {
}
