// Stand-in for the app-core library's PreferencesUtil, which no package registry serves.
package common.library.app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static PreferencesUtil instance;

    private final SharedPreferences preferences;

    private PreferencesUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Opens the SharedPreferences file of that name with that mode. */
    public static void init(Context context, String name, int mode) {
        instance = new PreferencesUtil(context.getSharedPreferences(name, mode));
    }

    public static PreferencesUtil getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
