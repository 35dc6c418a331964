/*
 * Stand-in for DataDroid's DataUtil helper (a private extension of DataDroid, not served):
 * reads typed values out of an org.json.JSONObject.
 * A null object, an absent key and a JSON null all count as absent: manageString gives null,
 * the number readers give 0 (or the given default), manageBoolean gives the given default.
 * A number given as a string is parsed; text that does not parse counts as absent.
 */
package com.foxykeep.datadroid.helpers;

import org.json.JSONObject;

public final class DataUtil {

    private DataUtil() {
    }

    public static String manageString(JSONObject json, String key) {
        final Object value = get(json, key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Reads key inside the object held under objKey.
     */
    public static String manageString(JSONObject json, String objKey, String key) {
        return manageString(getObject(json, objKey), key);
    }

    public static int manageInt(JSONObject json, String key) {
        return manageInt(json, key, 0);
    }

    /**
     * path holds the keys of the nested objects followed by the key of the value,
     * e.g. {"playerout", "id"}.
     */
    public static int manageInt(JSONObject json, String[] path) {
        JSONObject current = json;
        for (int i = 0; i < path.length - 1; i++) {
            current = getObject(current, path[i]);
        }
        return manageInt(current, path[path.length - 1], 0);
    }

    public static int manageInt(JSONObject json, String key, int defaultValue) {
        final Object value = get(json, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static long manageLong(JSONObject json, String key) {
        final Object value = get(json, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static double manageDouble(JSONObject json, String key) {
        final Object value = get(json, key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * true/false (also as text, any case) are read as such; a number (also as text) is true when
     * it is not 0. Anything else gives defaultValue.
     */
    public static boolean manageBoolean(JSONObject json, String key, boolean defaultValue) {
        final Object value = get(json, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            final String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
            try {
                return Double.parseDouble(text) != 0;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** The value under key, or null when json is null, the key is absent or the value is JSON null. */
    private static Object get(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        final Object value = json.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    private static JSONObject getObject(JSONObject json, String key) {
        final Object value = get(json, key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }
}
