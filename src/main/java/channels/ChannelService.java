/*
 * Keeps the given context and settings repository in final fields. getCaller works out the caller
 * name from that context's package name on each call.
 */
package channels;

import android.content.Context;

/**
 * The app's channel settings and its caller name. settings is the ChannelRepository it is given.
 */
public class ChannelService {
    public final Context context;
    public final ChannelRepository settings;

    public ChannelService(Context context, ChannelRepository settings, ProgramRepository programs) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * The name this app gives itself to the MDS service and to the apps it forwards to.
     */
    public String getCaller() {
        return context.getPackageName();
    }
}
