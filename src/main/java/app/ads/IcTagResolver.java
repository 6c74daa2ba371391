package app.ads;

public final class IcTagResolver {

    /**
     * Always returns "ic". The argument is ignored and may be null.
     */
    public static String tagOf(AdSource s) {
    	
        String tag = "ic";
        return tag;
    }
}
