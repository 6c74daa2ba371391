/*
 * Returns the fixed name "amb" for any adapter; the argument is not read.
 */
package app.ads;

public final class AdNetworkNames {

    public static String getNetworkName(NamedAd2 adapter) {
        return "amb";
    }
}
