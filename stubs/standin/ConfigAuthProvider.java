/*
 * Stand-in for the device's configuration provider (another app's, authority
 * ConfigAuthContract.AUTHORITY): an in-memory SQLite database with the tables the app reads, the
 * "config" row with "tou", the request-routing rows and the DTT channel list. It answers query
 * and insert from those tables; it holds no rows of its own.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class ConfigAuthProvider extends ContentProvider {
    public static final List<String> TABLES = Arrays.asList("config", "routing", "dtt_channels");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE config (_id INTEGER PRIMARY KEY, tou TEXT)");
                db.execSQL("CREATE TABLE routing (_id INTEGER PRIMARY KEY, REQUEST TEXT, PACKAGE TEXT, ACTION TEXT, TYPE TEXT)");
                db.execSQL("CREATE TABLE dtt_channels (_id INTEGER PRIMARY KEY, ONID TEXT, SID TEXT, TSID TEXT, LCN TEXT, TITLE TEXT, ID TEXT, INPUT_ID TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder == null ? "_id" : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
