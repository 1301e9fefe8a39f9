/*
 * Thin wrapper for reading and writing long values in the private SharedPreferences file
 * sdk_prefs.
 */
package internal.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private final SharedPreferences prefs;

    private PreferenceStore(Context ctx) {
        prefs = ctx.getSharedPreferences("sdk_prefs", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context ctx) {
        // Builds a new wrapper on each call, but every wrapper reads the same named file.
        return new PreferenceStore(ctx);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        // apply writes to disk in the background, and a following getLong already sees the new
        // value.
        prefs.edit().putLong(key, value).apply();
    }
}
