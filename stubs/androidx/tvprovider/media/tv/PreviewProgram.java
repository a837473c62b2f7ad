/*
 * Stand-in for the TV provider support library's preview program (androidx.tvprovider, not
 * served by Maven Central), built from its builder's column values.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;

public final class PreviewProgram extends BaseProgram {
    public PreviewProgram(Builder builder) {
        super(builder.values);
    }

    public static final class Builder {
        /**
         * A bare column map; the library builder fills its columns through setters and build().
         */
        public final ContentValues values = new ContentValues();
    }
}
