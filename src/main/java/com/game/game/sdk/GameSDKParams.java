/*
 * Keeps SDK configuration as string pairs and parses each typed value on read. A missing key gives
 * null from getString and the boxed number getters, false from getBoolean and -1 from getInt; a
 * present value that does not parse makes the number getters throw NumberFormatException.
 */
package com.game.game.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GameSDKParams {
    private Map<String, String> configs;

    public GameSDKParams() {
        this.configs = new HashMap<String, String>();
    }

    /**
     * Copies every entry of the given map; a null map gives empty params.
     */
    public GameSDKParams(Map<String, String> configs) {
        this();

        if (configs != null) {
            Iterator<String> keys = configs.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                this.put(key, configs.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return this.configs.containsKey(key);
    }

    public Boolean getBoolean(String key) {
        String val = this.getString(key);
        // A missing key gives false; a present value is true only for "true", in any letter case.
        if (val == null) {
            return false;
        }

        return Boolean.valueOf(Boolean.parseBoolean(val));
    }

    public Byte getByte(String key) {
        String val = this.getString(key);
        if (val == null) {
            return null;
        }

        return Byte.valueOf(Byte.parseByte(val));
    }

    public Double getDouble(String key) {
        String val = this.getString(key);
        if (val == null) {
            return null;
        }

        return Double.valueOf(Double.parseDouble(val));
    }

    public Float getFloat(String key) {
        String val = this.getString(key);
        if (val == null) {
            return null;
        }

        return Float.valueOf(Float.parseFloat(val));
    }

    public int getInt(String key) {
        String val = this.getString(key);
        // Returns -1 for a missing key, where the boxed getters return null; GameSDK.getAppID
        // checks contains first and returns 0 instead.
        if (val == null) {
            return -1;
        }

        return Integer.parseInt(val);
    }

    public Long getLong(String key) {
        String val = this.getString(key);
        if (val == null) {
            return null;
        }

        return Long.valueOf(Long.parseLong(val));
    }

    public Short getShort(String key) {
        String val = this.getString(key);
        if (val == null) {
            return null;
        }

        return Short.valueOf(Short.parseShort(val));
    }

    public String getString(String key) {
        // A key stored with a null value also returns null, the same as a missing key.
        if (this.configs.containsKey(key)) {
            return this.configs.get(key);
        }

        return null;
    }

    public void put(String key, String value) {
        this.configs.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Writes one "key=value" line per entry, in HashMap iteration order.
        for (String key : this.configs.keySet()) {
            builder.append(key).append("=").append(this.configs.get(key)).append("\n");
        }

        return builder.toString();
    }
}
