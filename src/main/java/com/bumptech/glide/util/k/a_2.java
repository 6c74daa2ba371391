package com.bumptech.glide.util.k;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates type safe {@link Pools.Pool Pools} that create new instances on demand.
 */
public final class a_2 {
  /**
   * Shared no-op resetter. One instance serves every element type because it never touches its
   * argument, which is what makes the unchecked cast in a() hold.
   */
  private static final g<Object> a = new g<Object>() {
    @Override
    public void a(@NonNull Object object) {
      // Do nothing.
    }
  };

  /**
   * Factory used to create new instances.
   */
  public interface d<T> {
    T a();
  }

  /**
   * Objects whose recycled state is updated when they leave or enter a pool.
   */
  public interface f {
    @NonNull
    c_2 c();
  }

  /**
   * Reset interface for objects.
   */
  public interface g<T> {
    void a(@NonNull T object);
  }

  /**
   * Pool wrapping a backing pool that creates new instances on demand if no instances are
   * already available.
   *
   * @param <T> the type of element in the pool
   */
  private static final class e<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> c;
    private final d<T> a;
    private final g<T> b;

    e(@NonNull Pools.Pool<T> pool, @NonNull d<T> factory, @NonNull g<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire() {
      // The backing pool returns null when it is empty. A fresh instance is built then instead of
      // failing.
      T result = c.acquire();
      if (result == null) {
        result = a.a();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Runs for pooled and newly built instances alike, so every acquired object starts out
      // marked not recycled.
      if (result instanceof f) {
        ((f) result).c().a(false /*isRecycled*/);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // The object is flagged recycled and reset before it is offered back. If the backing pool is
      // full, release returns false and the object is simply dropped.
      if (instance instanceof f) {
        ((f) instance).c().a(true /*isRecycled*/);
      }
      b.a(instance);
      return c.release(instance);
    }
  }

  /**
   * Creates a new pool for objects whose recycled state is tracked.
   *
   * @param <T> The type of object managed by the pool.
   * @param size The maximum number of items that can be in the pool at once.
   * @param factory The factory to be used to create new instances when none are available
   *                in the pool.
   */
  @NonNull
  public static <T extends f> Pools.Pool<T> a(int size, @NonNull d<T> factory) {
    // SynchronizedPool lets acquire and release run on different threads.
    return a(new Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * Creates a new {@link List} pool with a max size of 20 that clears all {@link List}s
   * that it accepts before storing them.
   */
  @NonNull
  public static <T> Pools.Pool<List<T>> b() {
    return a(20 /*size*/);
  }

  /**
   * Creates a new {@link List} pool with a max size of the given size that clears all
   * {@link List}s that it accepts before storing them.
   */
  @NonNull
  public static <T> Pools.Pool<List<T>> a(int size) {
    // Lists are cleared on release, so the next acquirer always gets an empty list.
    return a(
        new Pools.SynchronizedPool<List<T>>(size),
        new d<List<T>>() {
          @NonNull
          @Override
          public List<T> a() {
            return new ArrayList<>();
          }
        },
        new g<List<T>>() {
          @Override
          public void a(@NonNull List<T> object) {
            object.clear();
          }
        });
  }

  @NonNull
  private static <T extends f> Pools.Pool<T> a(
      @NonNull Pools.Pool<T> pool, @NonNull d<T> factory) {
    return a(pool, factory, a_2.<T>a());
  }

  @NonNull
  private static <T> Pools.Pool<T> a(
      @NonNull Pools.Pool<T> pool, @NonNull d<T> factory, @NonNull g<T> resetter) {
    return new e<>(pool, factory, resetter);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  private static <T> g<T> a() {
    return (g<T>) a;
  }
}
