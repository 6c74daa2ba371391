/*
 * Serializes any object to a JSON string using a new default Gson instance on each call.
 */
package com.ec.easy.commonlibs.display;

import com.google.gson.Gson;

public final class JsonUtils {

    public static <T> String toJson(T obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
