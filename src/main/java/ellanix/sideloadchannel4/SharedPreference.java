/*
 * Wraps one private preferences file, named by PREFS_NAME, that every instance reads and writes.
 */
package ellanix.sideloadchannel4;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    private static final String PREFS_NAME = "sideloadchannel_prefs";
    private SharedPreferences settings;

    public SharedPreference(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // An unset key reads as 0.
        return settings.getInt(key, 0);
    }

    //null when unset: first run tests for it
    public String getString(String key) {
        return settings.getString(key, null);
    }

    public void putIntInPreferences(int value, String key) {
        // commit writes synchronously, blocking the calling thread until the value is saved.
        settings.edit().putInt(key, value).commit();
    }

    public void putStringInPreferences(String value, String key) {
        settings.edit().putString(key, value).commit();
    }
}
