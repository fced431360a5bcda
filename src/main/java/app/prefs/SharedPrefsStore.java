/*
 * Implements KeyValueStore over one Android SharedPreferences file chosen by name and mode. Reads
 * return fixed defaults for missing keys, and each single-key write commits synchronously with one
 * retry on failure.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore implements KeyValueStore {

    private final SharedPreferences prefs;

    public SharedPrefsStore(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }

    /**
     * A missing key reads as 0, as do longs; booleans default to false and strings to "", so
     * absence can't be told apart from a stored default.
     */
    @Override
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    @Override
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    @Override
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    @Override
    public void clear() {
        // Unlike the single-key methods, clearing commits once with no retry and ignores the
        // result.
        prefs.edit().clear().commit();
    }

    @Override
    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // commit writes synchronously and returns false on failure; one more attempt is made and
        // its result is ignored.
        if (!editor.commit()) {
            editor.commit();
        }
    }

    @Override
    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    @Override
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        if (!editor.commit()) {
            editor.commit();
        }
    }

    @Override
    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        if (!editor.commit()) {
            editor.commit();
        }
    }

    @Override
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        if (!editor.commit()) {
            editor.commit();
        }
    }

    @Override
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        if (!editor.commit()) {
            editor.commit();
        }
    }
}
