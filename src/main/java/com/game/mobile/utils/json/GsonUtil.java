/*
 * Lazily created singleton around one Gson; getInstance is synchronized so concurrent first calls
 * share one instance, and toModel parses JSON into the given class.
 */
package com.game.mobile.utils.json;

import com.google.gson.Gson;

public class GsonUtil {

    private static GsonUtil instance;
    private final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static synchronized GsonUtil getInstance() {
        if (instance == null) {
            instance = new GsonUtil();
        }
        return instance;
    }

    public <T> T toModel(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
