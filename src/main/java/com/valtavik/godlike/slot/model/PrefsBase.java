/*
 * Base for classes that keep settings in a named libGDX Preferences store. Subclasses call the put
 * methods and then save, because Preferences persist writes only on flush.
 */
package com.valtavik.godlike.slot.model;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Gdx;

public abstract class PrefsBase {
    private final Preferences prefs;

    public PrefsBase(String sharedPrefsName) {
        // Needs Gdx.app to be initialized before any subclass is constructed.
        this.prefs = Gdx.app.getPreferences(sharedPrefsName);
    }

    protected void putString(String prefName, String prefValue) {
        this.prefs.putString(prefName, prefValue);
    }

    protected void putInt(String prefName, int prefValue) {
        this.prefs.putInteger(prefName, prefValue);
    }

    protected void putLong(String prefName, long prefValue) {
        this.prefs.putLong(prefName, prefValue);
    }


    protected int getInt(String prefName, int defValue) {
        return this.prefs.getInteger(prefName, defValue);
    }


    protected long getLong(String prefName, long defValue) {
        return this.prefs.getLong(prefName, defValue);
    }

    protected void save() {
        this.prefs.flush();
    }

    protected String getString(String prefName, String defValue) {
        return this.prefs.getString(prefName, defValue);
    }
}
