/*
 * Static helper exposing a dispatch entry point that pairs an ApiCallback with an ApiError
 * response.
 */
package com.ec.easy.cash.call;

import com.ec.easy.cash.call.response.ApiError;

public final class CallHelper {

    public static void dispatch(ApiCallback callback, ApiError error) {
    }
}
