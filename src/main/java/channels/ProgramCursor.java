/*
 * A snapshot of one cursor row. fromCursor copies every column at the cursor's current position
 * into ContentValues, so the getters still work after the cursor moves or closes.
 */
package channels;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * One row of ChannelManager's channel cursor. input_id holds the crid and description the type.
 */
public class ProgramCursor {
    public final ContentValues values = new ContentValues();

    public static ProgramCursor fromCursor(Cursor cursor) {
        ProgramCursor row = new ProgramCursor();
        DatabaseUtils.cursorRowToContentValues(cursor, row.values);
        return row;
    }

    public long getChannelId() {
        // getAsLong returns null when _id is missing, and unboxing that null to long throws
        // NullPointerException.
        return values.getAsLong("_id");
    }

    public String getName() {
        return values.getAsString("display_name");
    }

    public String getCrid() {
        return values.getAsString("input_id");
    }

    public String getType() {
        return values.getAsString("description");
    }
}
