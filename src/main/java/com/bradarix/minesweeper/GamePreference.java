/*
 * Wraps the libGDX Preferences store named pre_mines behind a lazily created shared instance with
 * typed getters and savers. Getters return the given default when the key is absent, and each save
 * writes the value and flushes it to storage at once.
 */
package com.bradarix.minesweeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GamePreference {

    private Preferences mPreferences;

    private static GamePreference mGamePreference;

    public static GamePreference getInstance() {
        if (mGamePreference == null)
            mGamePreference = new GamePreference();


        return mGamePreference;
    }

    /**
     * Gdx.app must already be initialized, so the first getInstance call has to come after the
     * application starts.
     */
    private GamePreference() {
        mPreferences = Gdx.app.getPreferences("pre_mines");
    }

    public Float getFloat(String key, Float defValue) {
        return mPreferences.getFloat(key, defValue);
    }

    public boolean getBoolean(String key,boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInteger(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.putBoolean(key, value);
        // Flushing on every save persists each value at once, at the cost of one storage write per
        // call; saving several values means several flushes.
        mPreferences.flush();
    }

    public void saveInt(String key, int value) {
        mPreferences.putInteger(key, value);
        mPreferences.flush();
    }

    public void saveLong(String key, long value) {
        mPreferences.putLong(key, value);
        mPreferences.flush();
    }

    public void saveString(String key, String value) {
        mPreferences.putString(key, value);
        mPreferences.flush();
    }
    public void saveFloat(String key, Float value) {
        mPreferences.putFloat(key, value);
        mPreferences.flush();
    }
}
