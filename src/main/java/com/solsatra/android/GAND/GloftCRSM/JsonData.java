/*
 * Keeps a JSON object as paired key and value arrays and converts it to and from org.json. parse
 * walks a JSONObject, turning nested objects into JsonData, arrays into JsonData[] and longs that
 * fit an int into Integer; toString rebuilds a JSONObject recursively from the same arrays.
 * Lookups and puts scan the keys linearly.
 */
package com.solsatra.android.GAND.GloftCRSM;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small ordered JSON object. Values are Integer, String, JsonData or JsonData[] (and what else
 * parsed text holds), kept in the order they were put.
 */
public final class JsonData {
    /**
     * keys[i] pairs with values[i], and only the first count slots are in use.
     */
    String[] keys = new String[8];
    private Object[] values = new Object[8];
    int count;

    public JsonData() {
    }

    public JsonData(String text) {
        parse(text);
    }

    /** Sets a value; an existing key keeps its place. */
    public void put(String key, Object value) {
        // A key already present has its value replaced in its slot, so duplicates never add a
        // second entry.
        for (int i = 0; i < count; i++) {
            if (keys[i].equals(key)) {
                values[i] = value;
                return;
            }
        }
        // Full arrays double together to stay paired, for example from 8 to 16 slots on the ninth
        // distinct key.
        if (count == keys.length) {
            keys = java.util.Arrays.copyOf(keys, count * 2);
            values = java.util.Arrays.copyOf(values, count * 2);
        }
        keys[count] = key;
        values[count++] = value;
    }

    public void putInt(String key, int value) {
        put(key, Integer.valueOf(value));
    }

    public Object get(String key) {
        for (int i = 0; i < count; i++) {
            if (keys[i].equals(key)) {
                return values[i];
            }
        }
        // null also comes back for a key that is present with a null value.
        return null;
    }

    /** Replaces the content with the object the text holds; text that is no object leaves it empty. */
    public void parse(String text) {
        // Old content is dropped first, so a parse that fails at once leaves the object empty
        // rather than holding old values.
        keys = new String[8];
        values = new Object[8];
        count = 0;
        try {
            JSONObject json = new JSONObject(text);
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                put(key, fromJson(json.get(key)));
            }
        } catch (JSONException e) {
            FileStore.logError("JsonData: cannot parse " + text);
        }
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            // A nested object goes through its text and a fresh parse.
            return new JsonData(value.toString());
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JsonData[] items = new JsonData[array.length()];
            for (int i = 0; i < items.length; i++) {
                // Each element is reparsed as an object, so a number or string element fails to
                // parse, is logged and becomes an empty JsonData.
                items[i] = new JsonData(array.get(i).toString());
            }
            return items;
        }
        // A Long that keeps its value through intValue becomes Integer, for example 42L gives 42
        // while 3000000000L stays Long.
        if (value instanceof Long && (Long) value == ((Long) value).intValue()) {
            return Integer.valueOf(((Long) value).intValue());
        }
        // Strings, booleans, doubles and JSONObject.NULL pass through unchanged.
        return value;
    }

    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < count; i++) {
            Object value = values[i];
            // Nested values are turned back into org.json objects recursively; other values go to
            // JSONObject.put as they are.
            if (value instanceof JsonData) {
                value = ((JsonData) value).toJson();
            } else if (value instanceof JsonData[]) {
                JSONArray array = new JSONArray();
                for (JsonData item : (JsonData[]) value) {
                    array.put(item.toJson());
                }
                value = array;
            }
            json.put(keys[i], value);
        }
        return json;
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            // toString cannot declare JSONException, so one raised by put, as for a NaN double, is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
