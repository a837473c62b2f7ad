/*
 * Stand-in for the TV provider support library's preview channel (androidx.tvprovider, not
 * served by Maven Central): the channel's column values and a builder for them.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

public final class PreviewChannel {
    public final ContentValues values;

    public PreviewChannel(Builder builder) {
        this.values = new ContentValues(builder.values);
    }

    /** The channel in the cursor's current row. */
    public static PreviewChannel fromCursor(Cursor cursor) {
        Builder builder = new Builder();
        DatabaseUtils.cursorRowToContentValues(cursor, builder.values);
        return new PreviewChannel(builder);
    }

    /** Row id. */
    public long getId() {
        Long id = values.getAsLong("_id");
        return id == null ? -1 : id;
    }

    public String getDisplayName() {
        return values.getAsString("display_name");
    }

    public String getInputId() {
        return values.getAsString("input_id");
    }

    /** Input id, as the app's internal provider id. */
    public String getInternalProviderId() {
        // Reads input_id, unlike the library, which reads the internal provider id column.
        return values.getAsString("input_id");
    }

    public static final class Builder {
        public final ContentValues values = new ContentValues();
    }
}
