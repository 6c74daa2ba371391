package com.ec.easy.cash.call;

import com.ec.easy.cash.call.ApiResponse;

/**
 * Final holder of static helpers, so it cannot be subclassed.
 */
public final class CallHelper {

    public static void dispatch(Callback2 callback, ApiResponse error) {
    }
}
