package storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored values: "your_name", "sound" and the "stats" JSON of best points per mode. */
public class PreferenceStore {
    private final SharedPreferences preferences;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** An empty store; HomeActivity hands it to the ad request. */
    public PreferenceStore(int mode) {
        this(null);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context.getSharedPreferences("mindcal", Context.MODE_PRIVATE));
    }

    /** The stored value, or "" when none is stored. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
