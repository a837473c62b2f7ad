/*
 * Returns the context stored in the given AppContextModule.
 */
package di;

import android.content.Context;

import module.AppContextModule;

public final class ContextUtils {
    public static Context provideContext(AppContextModule module) {
        return module.context;
    }
}
