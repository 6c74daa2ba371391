package app.ads;

/**
 * Loader contract: setCallback() and then load(). LoadCallback declares no methods, and the
 * loaders shown cast it to AdFetcher.
 */
public interface AdLoadable extends AdStatus {
    String getType();

    interface LoadCallback {

    }

    void setCallback(LoadCallback callback);

    void load();

    boolean isLoaded();

    boolean isReady();

    void show();
}
