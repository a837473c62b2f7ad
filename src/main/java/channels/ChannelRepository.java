/*
 * Wraps the context's default SharedPreferences, fetched once in the constructor and exposed as a
 * final field for callers to read and edit.
 */
package channels;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds the app's settings: its default SharedPreferences.
 */
public class ChannelRepository {
    public final SharedPreferences preferences;

    public ChannelRepository(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
