/*
 * Stand-in for the system TV provider (authority android.media.tv, which the device provides):
 * an in-memory SQLite database with the "channel" and "preview_program" tables and the columns
 * that ChannelManager writes and reads. New preview channels are not browsable until the system
 * approves them; new programs are. It answers query (all channels, one by id, the programs of one
 * channel), insert, update and delete by id, and keeps each channel's logo in a file.
 */
package standin;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps no package_name column, so every caller sees and may change every row; the system TV
 * provider limits an app without full EPG access to its own channels and programs.
 */
public class TvProvider extends SqliteProvider {
    public TvProvider() {
        super(Arrays.asList("channel", "preview_program"),
                "CREATE TABLE channel (_id INTEGER PRIMARY KEY, browsable INTEGER DEFAULT 0, type TEXT,"
                        + " display_name TEXT, display_number TEXT, description TEXT, input_id TEXT, app_link_intent_uri TEXT)",
                "CREATE TABLE preview_program (_id INTEGER PRIMARY KEY, browsable INTEGER DEFAULT 1, channel_id INTEGER,"
                        + " type INTEGER, title TEXT, short_description TEXT, poster_art_uri TEXT, duration_millis INTEGER,"
                        + " availability INTEGER, genre TEXT, content_rating TEXT, season_title TEXT, searchable INTEGER,"
                        + " long_description TEXT, live INTEGER, episode_title TEXT, start_time_utc_millis INTEGER,"
                        + " end_time_utc_millis INTEGER, logo_content_description TEXT, logo_uri TEXT, thumbnail_uri TEXT,"
                        + " preview_video_uri TEXT, poster_art_aspect_ratio INTEGER, intent_uri TEXT)");
    }

    /** channel/ID/logo: the channel's logo file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (path.size() != 3 || !path.get(0).equals("channel") || !path.get(2).equals("logo")) {
            throw new FileNotFoundException(uri.toString());
        }
        File logo = new File(getContext().getCacheDir(), "channel-logo-" + Long.parseLong(path.get(1)));
        return ParcelFileDescriptor.open(logo, ParcelFileDescriptor.parseMode(mode));
    }
}
