/*
 * Declares one source of a Drawable, which callers get through getDrawable.
 */
package drawable;

import android.graphics.drawable.Drawable;

public interface IconProvider {
    Drawable getDrawable();
}
