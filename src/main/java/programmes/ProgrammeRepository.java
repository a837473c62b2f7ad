/*
 * Both methods query the configuration provider through the logger's context and build a new list
 * on every call. getInfoRows reads the routing table into InfoRow objects. getChannels converts
 * the DTT channel table with TvProgramConverter, then UkChannelSelector trims the result by start
 * and max. Failures are logged at ERROR level with the exception message and are not rethrown.
 */
package programmes;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.configauth.ConfigAuthContract;
import app.epg.AppLogger;
import app.epg.ChannelInfo;
import app.epg.InfoRow;
import app.tvchannels.TvProgramConverter;
import app.tvchannels.UkChannelSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the request-routing rows and the DTT channel list from the device's configuration
 * provider. A failed query gives an empty list.
 */
public class ProgrammeRepository {
    public static final Uri ROUTING_URI = Uri.parse("content://" + ConfigAuthContract.AUTHORITY + "/routing");
    public static final Uri CHANNELS_URI = Uri.parse("content://" + ConfigAuthContract.AUTHORITY + "/dtt_channels");

    public final AppLogger logger;

    public ProgrammeRepository(AppLogger logger) {
        this.logger = logger;
    }

    /**
     * Each row maps a request code (channel) to the target package (title), action (description)
     * and MIME type (time).
     */
    public List<InfoRow> getInfoRows() {
        List<InfoRow> rows = new ArrayList<>();
        // Try-with-resources accepts a null cursor and simply skips closing it. The null check in
        // the loop covers a provider that returns no cursor.
        try (Cursor cursor = logger.context.getContentResolver().query(ROUTING_URI, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                InfoRow row = new InfoRow();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // and the catch below handles it.
                row.channel = cursor.getString(cursor.getColumnIndexOrThrow("REQUEST"));
                row.title = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE"));
                row.description = cursor.getString(cursor.getColumnIndexOrThrow("ACTION"));
                row.time = cursor.getString(cursor.getColumnIndexOrThrow("TYPE"));
                rows.add(row);
            }
        } catch (Exception e) {
            logger.log(Log.ERROR, "getInfoRows, Error:" + e.getMessage());
            // Rows already read are dropped, so a failure part-way through gives an empty list
            // rather than a partial one.
            rows.clear();
        }
        return rows;
    }

    /**
     * The UK channels of the DTT list from LCN start on, at most max of them.
     */
    public List<ChannelInfo> getChannels(int start, int max) {
        List<ChannelInfo> channels = null;
        try (Cursor cursor = logger.context.getContentResolver().query(CHANNELS_URI, null, null, null, null)) {
            if (cursor != null) {
                // Conversion runs inside the try so the cursor stays open while it is read.
                channels = new TvProgramConverter(logger).convertChannels(cursor);
            }
        } catch (Exception e) {
            logger.log(Log.ERROR, "getChannels, Error:" + e.getMessage());
        }
        // channels stays null when there was no cursor or when the query or conversion failed.
        // That case returns an empty list without calling the selector.
        if (channels == null) {
            return new ArrayList<>();
        }
        // Selection works on the converted list after the cursor has been closed.
        return new UkChannelSelector(logger).selectUkChannels(channels, start, max);
    }
}
