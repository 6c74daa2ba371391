/*
 * Gives every activity lifecycle event an empty handler, so an instance registered with the
 * Application receives all of them and reacts only to the ones a subclass overrides.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * ActivityLifecycleCallbacks with empty bodies; subclasses override the events they need.
 */
public abstract class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * savedInstanceState is null when the activity starts fresh rather than being recreated.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    /**
     * The empty body leaves outState unchanged, so the activity's saved state gets nothing from
     * here.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
