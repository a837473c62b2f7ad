package app.epg;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

public class AppLogger {

    public FragmentActivity activity;
    public Context context;

    public AppLogger(Context pContext) {
        // The application context is kept for package-name lookups. activity stays null when the
        // context is not a FragmentActivity.
        this.context = pContext.getApplicationContext();
        if(pContext instanceof FragmentActivity){
            this.activity = (FragmentActivity)pContext;
        }
    }

    public void log(int type, String msg) {

        // Drops VERBOSE (2), DEBUG (3) and WARN (5). Only INFO (4), ERROR (6), ASSERT (7) and
        // higher values are printed.
        if(type <= android.util.Log.DEBUG || type == android.util.Log.WARN)
            return;
        if (type == Log.DEBUG || type == Log.VERBOSE) {
            type = Log.INFO;
        }
        // Prefixes the last dot-separated part of the package name, left-aligned to 15 characters.
        // For example, "com.example.app" gives "app            : msg".
        android.util.Log.println(type, "FVPAPP_V2.1.6-854504a", String.format("%-15s: %s", context.getPackageName().split("\\.")[context.getPackageName().split("\\.").length-1], msg));
    }


    /**
     * Logs a message with the throwable's stack trace appended.
     */
    public void logThrowable(int type, String msg, Throwable tr) {
        log(type, msg + '\n' + android.util.Log.getStackTraceString(tr));
    }

}
