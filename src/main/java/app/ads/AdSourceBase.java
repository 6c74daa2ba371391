package app.ads;

import android.content.Context;

/**
 * Lifecycle entry points shared across ad sources.
 */
public abstract class AdSourceBase {
    /**
     * Attaches the context the source works with.
     */
    public abstract void attachContext(Context context);

    /**
     * Releases the loaders that already hold a loaded ad.
     */
    public abstract void releaseLoaded();
}
