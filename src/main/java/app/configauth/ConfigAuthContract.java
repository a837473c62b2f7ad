/*
 * Names the configuration provider's authority, the content URI of its config table, and the
 * one-column projection that reads the tou value.
 */
package app.configauth;

import android.net.Uri;

/**
 * Contract of the device's configuration provider (another app's), whose "config" table holds
 * the terms-of-use acceptance in the "tou" column.
 */
public final class ConfigAuthContract {
    public static final String AUTHORITY = "uk.co.ixnera.fvpconfigauth";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/config");
    public static final String[] PROJECTION = {"tou"};
}
