package app.ads;

public final class VideoTagResolver {

    /**
     * Always returns "vg". The argument is ignored and may be null.
     */
    public static String tagOf(NamedAd n) {

 
        String tag = "vg";
        return tag;
    }
}
