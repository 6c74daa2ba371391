/*
 * Static helpers that post work to the main thread or to the ThreadUtils executor.
 */
package app.ads;

public final class ExecutorHelper {

    public static void runOnMainThread(ThreadExecutor ex, Runnable r) {
        ThreadUtils.postToMain(r);
    }

    public static void runOnBackground(ThreadExecutor ex, Runnable r) {
        ThreadUtils.executor.execute(r);
    }
}
