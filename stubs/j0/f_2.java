/*
 * Stand-in for the part of the TV provider support library (androidx.tvprovider, not served by
 * Maven Central) that the app calls: the content URIs of the system TV provider.
 */
package j0;

import android.media.tv.TvContract;
import android.net.Uri;

public final class f_2 {
    /** The preview programs of one channel. */
    public static Uri a(long channelId) {
        return TvContract.buildPreviewProgramsUriForChannel(channelId);
    }

    /** Channels. */
    public static final class a_2 {
        public static final Uri a = TvContract.Channels.CONTENT_URI;
    }

    /** Preview programs. */
    public static final class b_2 {
        public static final Uri a = TvContract.PreviewPrograms.CONTENT_URI;
    }
}
