/*
 * Stand-in for the system TV provider (authority android.media.tv, which the device provides):
 * an in-memory SQLite database with the "channel" and "preview_program" tables and the columns
 * that ChannelManager writes and reads. New preview channels are not browsable until the system
 * approves them; new programs are. It answers query (all channels, one by id, the programs of one
 * channel), insert, update and delete by id, and keeps each channel's logo in a file.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class TvProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY, browsable INTEGER DEFAULT 0, type TEXT,"
                        + " display_name TEXT, display_number TEXT, description TEXT, input_id TEXT, app_link_intent_uri TEXT)");
                db.execSQL("CREATE TABLE preview_program (_id INTEGER PRIMARY KEY, browsable INTEGER DEFAULT 1, channel_id INTEGER,"
                        + " type INTEGER, title TEXT, short_description TEXT, poster_art_uri TEXT, duration_millis INTEGER,"
                        + " availability INTEGER, genre TEXT, content_rating TEXT, season_title TEXT, searchable INTEGER,"
                        + " long_description TEXT, live INTEGER, episode_title TEXT, start_time_utc_millis INTEGER,"
                        + " end_time_utc_millis INTEGER, logo_content_description TEXT, logo_uri TEXT, thumbnail_uri TEXT,"
                        + " preview_video_uri TEXT, poster_art_aspect_ratio INTEGER, intent_uri TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table, and the row id when the URI names one. */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!table.equals("channel") && !table.equals("preview_program")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private static String where(Uri uri) {
        List<String> path = uri.getPathSegments();
        return path.size() > 1 ? "_id = ?" : uri.getQueryParameter("channel") != null ? "channel_id = ?" : null;
    }

    private static String[] whereArgs(Uri uri) {
        List<String> path = uri.getPathSegments();
        String id = path.size() > 1 ? path.get(1) : uri.getQueryParameter("channel");
        return id == null ? null : new String[] {id};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, where(uri), whereArgs(uri), null, null, "_id");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, where(uri), whereArgs(uri));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), where(uri), whereArgs(uri));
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

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
