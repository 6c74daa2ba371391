package app.ads;

public final class AdKeyResolverUtil {
    /**
     * Returns "ap", the AppLovin network key, for any argument, null included.
     */
    public static String networkName(AdIdentity ad) {
        return "ap";
    }
}
