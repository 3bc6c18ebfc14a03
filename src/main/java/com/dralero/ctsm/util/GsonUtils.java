/*
 * Shares one Gson instance to serialize any object to JSON text and to parse JSON into a given
 * class.
 */
package com.dralero.ctsm.util;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T getSingleBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
