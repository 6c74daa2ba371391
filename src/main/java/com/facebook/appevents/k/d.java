/*
 * Watches global focus changes in an activity's window. When an EditText gains or loses focus, its
 * trimmed text is tested against each rule from c_2.d(): the text must match the rule's regex, and
 * then the rule's keywords must appear in the field's own hints or, failing that, in the text of
 * its sibling views. Matching texts are gathered into a map keyed by rule.b() and passed to h.a.
 * One instance exists per activity hashCode, kept in a static map, and it registers with the view
 * tree at most once.
 */
package com.facebook.appevents.k;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.facebook.appevents.h;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

final class d implements ViewTreeObserver.OnGlobalFocusChangeListener {

  /**
   * Instances keyed by activity hashCode, while each instance holds its activity only through a
   * weak reference.
   */
  private static final Map<Integer, d> e = new HashMap<>();

  private WeakReference<Activity> c;
  /**
   * Texts already handled; a repeated text is ignored, so each value is processed at most once per
   * instance.
   */
  private final Set<String> a = new HashSet<>();
  private final Handler b;
  private AtomicBoolean d_3;

  private d(Activity activity) {
    c = new WeakReference<>(activity);
    b = new Handler(Looper.getMainLooper());
    d_3 = new AtomicBoolean(false);
  }

  private void b() {
    // The flag turns true on the first call even if the root lookup then fails, so registration is
    // never retried.
    if (d_3.getAndSet(true)) {
      return;
    }

    View root = a();
    if (root == null) {
      return;
    }

    ViewTreeObserver observer = root.getViewTreeObserver();
    if (observer.isAlive()) {
      observer.addOnGlobalFocusChangeListener(this);
    }
  }

  @Override
  public void onGlobalFocusChanged(@Nullable View oldView, @Nullable View newView) {
    if (oldView != null) {
      a(oldView);
    }
    if (newView != null) {
      a(newView);
    }
  }

  static void a(Activity activity) {
    d observer;

    int key = activity.hashCode();
    if (!e.containsKey(key)) {
      observer = new d(activity);
      e.put(activity.hashCode(), observer);
    } else {
      observer = e.get(key);
    }

    observer.b();
  }

  private void b(View view) {
    // The caller passes only EditText views here; the text is trimmed, and empty, already-seen or
    // over-100-character values stop at this point.
    String text = ((EditText) view).getText().toString().trim();
    if (text.isEmpty() || a.contains(text) || text.length() > 100) {
      return;
    }

    a.add(text);

    // Hints and sibling texts are computed lazily, at most once per call, and only when some
    // rule's regex matches.
    List<String> viewHits = null;
    List<String> siblingTexts = null;
    Map<String, String> predictionMap = new HashMap<>();
    for (c_2 rule : c_2.d()) {
      if (!b_2.a(text, rule.c())) {
        continue;
      }
      if (viewHits == null) {
        viewHits = b_2.a(view);
      }
      // A keyword found in the field's own hints records the text under rule.b() and skips the
      // sibling check for that rule.
      if (b_2.a(viewHits, rule.a())) {
        predictionMap.put(rule.b(), text);
        continue;
      }
      if (siblingTexts == null) {
        // The list is created before the parent lookup, so when there is no parent the later rules
        // see an empty list and cannot match through siblings.
        siblingTexts = new ArrayList<>();
        ViewGroup parentView = com.facebook.appevents.codeless.internal.d.i(view);
        if (parentView == null) {
          continue;
        }

        for (View v : com.facebook.appevents.codeless.internal.d.b(parentView)) {
          // The field itself is excluded, and b_2.b would return nothing for an EditText anyway.
          if (view != v) {
            siblingTexts.addAll(b_2.b(v));
          }
        }
      }
      if (b_2.a(siblingTexts, rule.a())) {
        predictionMap.put(rule.b(), text);
      }
    }

    // Runs even when no rule matched, so h.a can receive an empty map.
    h.a(predictionMap);
  }

  private void a(final View focusedView) {
    a(new Runnable() {
      @Override
      public void run() {
        if (!(focusedView instanceof EditText)) {
          return;
        }
        b(focusedView);
      }
    });
  }

  private void a(Runnable runnable) {
    Thread current = Thread.currentThread();
    Thread main = Looper.getMainLooper().getThread();
    // Runs inline on the main thread and otherwise posts to the main-looper handler, so view reads
    // always happen on the UI thread.
    if (current == main) {
      runnable.run();
    } else {
      b.post(runnable);
    }
  }

  @Nullable
  private View a() {
    Activity activity = c.get();
    if (activity == null) {
      return null;
    }

    Window window = activity.getWindow();
    if (window == null) {
      return null;
    }

    // Returns null once the activity has been collected or has no window, which makes b() skip
    // registration.
    return window.getDecorView().getRootView();
  }
}
