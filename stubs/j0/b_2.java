/*
 * Stand-in for the TV provider support library's base program (androidx.tvprovider, not served
 * by Maven Central): the program's column values.
 */
package j0;

import android.content.ContentValues;

public class b_2 {
    public final ContentValues a;

    public b_2(ContentValues values) {
        this.a = new ContentValues(values);
    }
}
