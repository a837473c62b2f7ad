/*
 * Stand-in for the TV provider support library's base program (androidx.tvprovider, not served
 * by Maven Central): the program's column values.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;

public class BaseProgram {
    public final ContentValues values;

    public BaseProgram(ContentValues values) {
        this.values = new ContentValues(values);
    }
}
