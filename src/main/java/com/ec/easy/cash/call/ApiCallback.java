/*
 * Receives the outcome of an API call: a nullable entity on success, a nullable throwable on
 * failure, plus an optional raw-response hook.
 */
package com.ec.easy.cash.call;

import androidx.annotation.Nullable;

import com.ec.easy.cash.call.response.ApiError;

public interface ApiCallback<T> {

    void onSuccess(@Nullable T entity);

    void onFailure(@Nullable Throwable throwable);

    /**
     * Has an empty default body, so implementers override it only when they need the full ApiError
     * wrapper rather than just the entity.
     */
    default void onResponse(ApiError<T> error) {
    }

}
