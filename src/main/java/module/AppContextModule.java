/*
 * Keeps the application context derived from whatever context it is given, so holding the module
 * does not keep an activity alive. handleExpiredContent logs one line at INFO level.
 */
package module;

import android.content.Context;
import android.util.Log;

import app.epg.AppLogger;

/**
 * Holds the application context for the component.
 */
public class AppContextModule {
    public final Context context;

    public AppContextModule(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Logs that the requested content has expired; the error page that follows tells the user.
     */
    public static void handleExpiredContent(AppLogger logger) {
        logger.log(Log.INFO, "The requested content has expired");
    }
}
