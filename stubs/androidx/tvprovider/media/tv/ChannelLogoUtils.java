/*
 * Stand-in for the TV provider support library's channel logo helper (androidx.tvprovider, not
 * served by Maven Central): copies the image at a URI into the channel's logo.
 */
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.media.tv.TvContract;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Unlike the library method, which returns false on failure, this returns nothing, throws
 * IOException and copies the image bytes without decoding.
 */
public final class ChannelLogoUtils {
    /** Reads the image at logoUri (http(s), content, file or android.resource) and stores it. */
    public static void storeChannelLogo(Context context, long channelId, Uri logoUri) throws IOException {
        String scheme = logoUri.getScheme();
        try (InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(logoUri.toString()).openStream()
                : context.getContentResolver().openInputStream(logoUri);
             OutputStream out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
    }
}
