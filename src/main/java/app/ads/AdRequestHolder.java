package app.ads;

/**
 * The request field is final, so the holder never changes target.
 */
public class AdRequestHolder {
    public final AdSourceBase request;  // 持有 AdSourceBase 的引用

    public AdRequestHolder(AdSourceBase request) {
        this.request = request;
    }

}
