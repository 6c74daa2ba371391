/*
 * Gates per-activity focus watching. c() runs a check on the executor from f.m(), and when the
 * check on f.e() returns false it sets the enabled flag and passes the settings string from
 * FetchedAppSettingsManager to c_2.a. a(Activity) then attaches the observer in d only when the
 * flag is set and c_2.d() is non-empty, so c() must complete first.
 */
package com.facebook.appevents.k;

import android.app.Activity;

import androidx.annotation.RestrictTo;

import com.facebook.f;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.i;
import com.facebook.internal.q;

import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class a_2 {

  private static final String a = "com.facebook.appevents.k.a";
  /**
   * Set only by the task that c() submits; until then a(Activity) returns at once.
   */
  private static final AtomicBoolean b = new AtomicBoolean(false);

  static void b() {
    d();
  }

  public static void c() {
    try {
      f.m().execute(new Runnable() {
        @Override
        public void run() {
          if (!com.facebook.internal.a_2.g(f.e())) {
            b.set(true);
            b();
          }
        }
      });
    } catch (Exception e) {
      // A failure while submitting the task is passed to q.a instead of propagating.
      q.a(a, e);
    }
  }

  private static void d() {
    i settings = FetchedAppSettingsManager.a(f.f(), false);
    if (settings == null) {
      return;
    }

    String rulesFromServer = settings.f();
    if (rulesFromServer == null) {
      return;
    }

    c_2.a(rulesFromServer);
  }

  public static void a(final Activity activity) {
    try {
      if (!b.get()) {
        return;
      }
      // With nothing in c_2.d() there is nothing to match, so no observer is attached.
      if (c_2.d().isEmpty()) {
        return;
      }
      d.a(activity);
    } catch (Exception e) {
      // do nothing here
      return;
    }
  }
}
