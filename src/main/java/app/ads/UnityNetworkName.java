/*
 * Returns the same network name "un" for any argument, including null.
 */
package app.ads;

public final class UnityNetworkName {
    public static String getName(UnityAdNetwork adapter) {
        return "un";
    }
}
