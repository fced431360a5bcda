/*
 * Static helpers that convert between JSON text, org.json objects and Java maps, test strings,
 * maps and arrays for blankness, join tokens, close resources and compare a timestamp with today.
 * The map converters first screen input with isBlank and isJsonValid, then parse it again and copy
 * each top-level key, so a failure ends in an empty map rather than null or an exception. No
 * method keeps state, so calls can come in any order.
 */
package app.core.util;

import app.logging.AppLog;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * A null map gives the empty string, not the text {}.
     */
    public static String toJsonString(Map<String, Object> map) {

        if (map != null)
            return new JSONObject(map).toString();
        else
            return "";
    }

    /**
     * Input counts as valid if it parses as either a JSON object or a JSON array; the parsed
     * values are thrown away.
     */
    public static boolean isJsonValid(String jsonStr) {
        boolean valid = true;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

        } catch (Exception ex) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
            } catch (Exception ex2) {
                valid = false;
            }
        }
        return valid;
    }


    public static JSONArray toJsonArray(List<JSONObject> map) {

        if (map != null && map.size() != 0)
            return new JSONArray(map);
        else
            return new JSONArray();
    }

    /**
     * Values are kept as org.json returns them, so nested values stay JSONObject or JSONArray.
     * Text that is a valid array passes isJsonValid but fails the object parse, which is logged
     * and yields an empty map.
     */
    public static Map<String, Object> toObjectMap(String json) {
        if (!isBlank(json) && isJsonValid(json)) {
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jobj = new JSONObject(json);
                Iterator<?> keys = jobj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object obj = jobj.get(key);
                    map.put(key, obj);
                }
                return map;
            } catch (JSONException e) {
                AppLog.error("Utils", "Error in creating map from string json", e);
            }
        }
        return new HashMap<String, Object>();

    }


    public static Map<String, String> toStringMap(String json) {
        if (!isBlank(json) && isJsonValid(json)) {
            try {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jobj = new JSONObject(json);
                Iterator<?> keys = jobj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // The catch sits outside the loop, so an exception on any key discards the
                    // keys already copied and an empty map is returned.
                    String itemValue = jobj.getString(key);
                    map.put(key, itemValue);
                }
                return map;
            } catch (Exception e) {
                AppLog.error("Utils", "Error in creating map from string json", e);
            }
        }
        return new HashMap<String, String>();
    }


    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Whitespace-only text counts as blank, so "  " gives true.
     */
    public static boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }

    public static boolean isEmpty(Map<String, String> tagMap) {

        if (tagMap == null || tagMap.isEmpty())
            return true;
        else
            return false;
    }

    public static boolean isEmpty(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0)
            return true;
        else
            return false;

    }


    /**
     * Errors from close are swallowed without logging, and a null argument is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (Exception e) {

        }
    }

    /**
     * A null iterable gives null and an empty one gives ""; for "," and [a, b, c] the delimiter
     * goes before every token but the first, giving "a,b,c".
     */
    public static String join(CharSequence delimiter, Iterable tokens) {
        if (tokens == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        boolean firstTime = true;
        for (Object token : tokens) {
            if (firstTime) {
                firstTime = false;
            } else {
                sb.append(delimiter);
            }
            sb.append(token);
        }
        return sb.toString();
    }

    /**
     * Both times are cut into whole days since the epoch in UTC, so epoch must be in milliseconds;
     * with 86,400,000 ms per day, two times minutes apart on either side of UTC midnight count as
     * different days.
     */
    public static boolean isSameDay(long epoch) {
        long oneDayInSeconds = 24 * 60 * 60 * 1000;
        long present = System.currentTimeMillis();
        return epoch / oneDayInSeconds == present / oneDayInSeconds;
    }


}
