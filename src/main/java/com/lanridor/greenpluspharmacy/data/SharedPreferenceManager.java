package com.lanridor.greenpluspharmacy.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store. connectDB must be called before any get or set; closeDB commits what
 * was set in between.
 */
public class SharedPreferenceManager {
    private static final String PREF_NAME = "GreenPlusPharmacy";
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPreferenceManager(Context context) {
        this.context = context;
    }

    public void connectDB() {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void closeDB() {
        editor.commit();
    }

    /**
     * null when the key was never set.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
    }

    /**
     * false when the key was never set.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }
}
