/*
 * Declares typed get and put operations on values stored under string keys, plus removal of one
 * key or of every key.
 */
package app.prefs;

/** A simple key value store. */
public interface KeyValueStore {
    int getInt(String key);
    boolean getBoolean(String key);
    String getString(String key);

    void putInt(String key, int value);
    void putLong(String key, long value);
    void putString(String key, String value);
    void putBoolean(String key, boolean value);

    void clear();
    void remove(String key);

    long getLong(String key);
}
