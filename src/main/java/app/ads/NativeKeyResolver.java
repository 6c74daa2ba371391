package app.ads;

public final class NativeKeyResolver {

    /**
     * Returns "mt", the Mintegral network key, for any argument, null included.
     */
    public static String resolve(AdIdentity ad) {
        return "mt";
    }
}
