/*
 * Narrows the return type of RequestOptions' chainable setters so a chain keeps the
 * ECRequestOptions type. Each override delegates to the base method and casts its result, adding
 * no behavior of its own. The base methods return either this object or, once auto-clone is on, a
 * clone of it. Object-based cloning keeps the runtime class, so the casts hold.
 */
package com.ec.easy.cash.http;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ECRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Callers must use the returned object, as CheckResult flags: after autoClone a setter applies
     * to a copy, and this instance stays unchanged.
     */
    @Override
    @CheckResult
    public ECRequestOptions clone() {
        return (ECRequestOptions) super.clone();
    }

    /**
     * The base method throws IllegalArgumentException for values outside 0 to 1; for example, 0.5
     * loads the image at half the target's size.
     */
    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ECRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ECRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions priority(@NonNull Priority priority) {
        return (ECRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions error(@DrawableRes int resId) {
        return (ECRequestOptions) super.error(resId);
    }

    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions skipMemoryCache(boolean skipCache) {
        return (ECRequestOptions) super.skipMemoryCache(skipCache);
    }

    /**
     * Fixes the decoded width and height in pixels instead of taking them from the target.
     */
    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions override(int width, int height) {
        return (ECRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions signature(@NonNull com.bumptech.glide.load.Key key) {
        return (ECRequestOptions) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public <T> ECRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (ECRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (ECRequestOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ECRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ECRequestOptions) super.transform(transformation);
    }

    /**
     * Copies the options that the given instance has set over this one; options it has not set
     * keep their current values.
     */
    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (ECRequestOptions) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public ECRequestOptions placeholder(@DrawableRes int resId) {
        return (ECRequestOptions) super.placeholder(resId);
    }

    /**
     * Returns this directly rather than casting, because locking only flags this instance. After
     * it, setters throw IllegalStateException unless autoClone has been called.
     */
    @NonNull
    @Override
    public ECRequestOptions lock() {
        super.lock();
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public ECRequestOptions centerCrop() {
        return (ECRequestOptions) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ECRequestOptions centerInside() {
        return (ECRequestOptions) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public ECRequestOptions circleCrop() {
        return (ECRequestOptions) super.circleCrop();
    }

    /**
     * When true, a load that misses the caches fails instead of fetching from the source.
     */
    @NonNull
    @CheckResult
    @Override
    public ECRequestOptions onlyRetrieveFromCache(boolean isEnable) {
        return (ECRequestOptions) super.onlyRetrieveFromCache(isEnable);
    }

    /**
     * Turns on auto-clone and then locks, so each later setter works on a fresh clone and the
     * shared instance keeps its values. It throws if the options were already locked without
     * auto-clone.
     */
    @NonNull
    @Override
    public ECRequestOptions autoClone() {
        return (ECRequestOptions) super.autoClone();
    }
}
