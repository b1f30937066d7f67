/*
 * Singleton over one private SharedPreferences file, with string and boolean getters and setters
 * plus an account history stored as a single JSON string. addHistory and getHistory both parse
 * that string through readHistory and are synchronized on the instance, so a read-modify-write of
 * the history is not interleaved with a read.
 */
package com.game.mobile.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The SDK's SharedPreferences. The account history is one JSON object (name -> password) under
 * HISTORY_KEY, oldest first.
 */
public class SpHelperUtil {

    private static final String SP_NAME = "tr_game_sdk";
    private static final String HISTORY_KEY = "history_accounts";
    private static SpHelperUtil instance;
    private final SharedPreferences sp;

    private SpHelperUtil(Context context) {
        // The application context is kept so the singleton holds no activity; the first caller's
        // context is the one used.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpHelperUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SpHelperUtil(context);
        }
        return instance;
    }

    public String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, while the next get sees the new value at once.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Adds or updates an account; an account logged in again moves to the end.
     */
    public synchronized void addHistory(String name, String pwd) {
        JSONObject history = readHistory();
        // Removing first puts the name back at the end of the object's insertion order; a null
        // password is stored as an empty string.
        history.remove(name);
        try {
            history.put(name, pwd == null ? "" : pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put(HISTORY_KEY, history.toString());
    }

    public synchronized HashMap<String, String> getHistory() {
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        JSONObject history = readHistory();
        Iterator<String> keys = history.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, history.optString(key));
        }
        return map;
    }

    private JSONObject readHistory() {
        try {
            // A missing or unparsable history yields an empty object, so the next addHistory
            // writes a fresh history over it.
            return new JSONObject(get(HISTORY_KEY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
