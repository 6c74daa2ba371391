/*
 * Declares a loaded ad: activity attachment, a listener, a readiness check, teardown and a
 * non-null type key.
 */
package app.ads.manager;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface AdInstance {

    void attach(Activity activity);

    void setListener(AdCallback listener);

    boolean isReady();

    void destroy();

    @NonNull
    String getAdType();
}
