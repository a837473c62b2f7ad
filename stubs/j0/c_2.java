/*
 * Stand-in for the TV provider support library's preview channel (androidx.tvprovider, not
 * served by Maven Central): the channel's column values and a builder for them.
 */
package j0;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

public final class c_2 {
    public final ContentValues a;

    public c_2(a_2 builder) {
        this.a = new ContentValues(builder.a);
    }

    /** The channel in the cursor's current row. */
    public static c_2 a(Cursor cursor) {
        a_2 builder = new a_2();
        DatabaseUtils.cursorRowToContentValues(cursor, builder.a);
        return new c_2(builder);
    }

    /** Row id. */
    public long d() {
        Long id = a.getAsLong("_id");
        return id == null ? -1 : id;
    }

    /** Display name. */
    public String c() {
        return a.getAsString("display_name");
    }

    /** Input id. */
    public String b() {
        return a.getAsString("input_id");
    }

    /** Input id, as the app's internal provider id. */
    public String e() {
        return a.getAsString("input_id");
    }

    public static final class a_2 {
        public final ContentValues a = new ContentValues();
    }
}
