package app.ads;

import app.ads.manager.AdError;

/**
 * Loader contract: setCallback() and then load(). LoadCallback is the waiting AdFetcher; the
 * loaders cast it to AdFetcher to count a load down.
 */
public interface AdLoadable extends AdStatus {
    String getType();

    interface LoadCallback {

        void onAdError(AdError error);
    }

    void setCallback(LoadCallback callback);

    void load();

    boolean isLoaded();

    boolean isReady();

    void reset();
}
