/*
 * Base of the SQLite-backed stand-ins for other apps' content providers: an in-memory database
 * made from the given schema. A URI's first path segment names the table, a second one the row
 * id, and ?channel=ID selects the rows of one channel. Values go in as parameters.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

public abstract class SqliteProvider extends ContentProvider {
    private final List<String> tables;
    private final String[] schema;
    private SQLiteOpenHelper helper;

    protected SqliteProvider(List<String> tables, String... schema) {
        this.tables = tables;
        this.schema = schema;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : schema) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!tables.contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private static String where(Uri uri) {
        return uri.getPathSegments().size() > 1 ? "_id = ?" : uri.getQueryParameter("channel") != null ? "channel_id = ?" : null;
    }

    private static String[] whereArgs(Uri uri) {
        List<String> path = uri.getPathSegments();
        String id = path.size() > 1 ? path.get(1) : uri.getQueryParameter("channel");
        return id == null ? null : new String[] {id};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Uses only the URI to pick rows and always orders by _id, ignoring selection,
        // selectionArgs and sortOrder; the system TV provider applies the caller's selection and
        // sort order.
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

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI; the system TV provider gives the TvContract MIME types
        // instead.
        return null;
    }
}
