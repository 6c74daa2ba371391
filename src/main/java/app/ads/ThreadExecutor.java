package app.ads;

import androidx.annotation.NonNull;

/**
 * Contract for running work on the main thread or off it.
 */
public interface ThreadExecutor {
    void runOnMainThread(Runnable r);

    void runOnBackground(@NonNull Runnable r);
}
