/*
 * Stand-in for the TV provider support library's preview program (androidx.tvprovider, not
 * served by Maven Central), built from its builder's column values.
 */
package j0;

import android.content.ContentValues;

public final class e_2 extends b_2 {
    public e_2(a_2 builder) {
        super(builder.a);
    }

    public static final class a_2 {
        public final ContentValues a = new ContentValues();
    }
}
