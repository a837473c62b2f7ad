/*
 * An empty store whose constructor takes a context and keeps nothing.
 */
package channels;

import android.content.Context;

/**
 * Program store handed to ChannelService; nothing reads it beyond its construction.
 */
public class ProgramRepository {
    public ProgramRepository(Context context) {
    }
}
