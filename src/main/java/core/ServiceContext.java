/*
 * An immutable pair of the logger and the channel manager; both are set once in the constructor
 * and never replaced.
 */
package core;

import app.epg.AppLogger;
import app.tvchannels.ChannelManager;

/**
 * What WrapperService's binder calls work with.
 */
public class ServiceContext {
    public final AppLogger logger;
    public final ChannelManager channelManager;

    public ServiceContext(AppLogger logger, ChannelManager channelManager) {
        this.logger = logger;
        this.channelManager = channelManager;
    }
}
