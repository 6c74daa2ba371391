/*
 * Declares a loader that is initialized on the main thread and reports each result to one listener
 * as a loaded ad or an AdError; getAd may return null.
 */
package app.ads.manager;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AdLoader {

  @MainThread
  void init(Context context);

  void setListener(@NonNull AdLoaderListener l);

  void load();

  @Nullable
  AdInstance getAd();

  interface AdLoaderListener {

    void onAdLoaded(AdInstance ad);

    void onAdFailed(AdError error);
  }
}
