/*
 * Holds a shared single-thread executor and a main-looper Handler. postToMain queues work on the
 * main thread, and isMainThread compares the current thread with the main looper's thread.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtils {

    public static Executor executor = Executors.newSingleThreadExecutor();

    public static Handler mainHandler;

    static {
        Executors.newCachedThreadPool();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void postToMain(@NonNull Runnable runnable) {
        // Even with a zero delay the runnable is queued, so it runs after the current main-thread
        // work, even when called from the main thread.
        mainHandler.postDelayed(runnable, 0L);
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

}
