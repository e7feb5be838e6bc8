package com.altero.pugpigbolt.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /**
     * Puts the value under the key. JSONObject only throws here for a null key, and then the value
     * is left out.
     */
    public static void put(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // left out
        }
    }
}
