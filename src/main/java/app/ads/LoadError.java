package app.ads;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorCode;

/**
 * A Unity load failure as tracking params: key is NO_FILL or OTHER, value the SDK's name for it.
 */
public class LoadError {
    public final String key;
    public final String value;

    public LoadError(UnityAds.UnityAdsError error) {
        this(String.valueOf(error));
    }

    public LoadError(UnityAds.PlacementState state) {
        this(String.valueOf(state));
    }

    public LoadError(BannerErrorCode code) {
        this(String.valueOf(code));
    }

    private LoadError(String name) {
        key = "NO_FILL".equals(name) ? "NO_FILL" : "OTHER";
        value = name;
    }
}
