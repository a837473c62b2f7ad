/*
 * Plays the client of WrapperService in tests. It registers a TvProvider subclass under the TV
 * contract's authority, creates WrapperService through Robolectric and keeps the binder returned
 * by onBind. call writes the interface token and the arguments, runs the transaction and checks
 * the reply for an exception; the typed helpers build the arguments for three calls. Every cursor
 * the provider hands out is recorded so tests can use cursorsClosed to check that the service
 * closed them, and rows reads back a table for assertions.
 */
package uk.co.ixnera.templatewrapper;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.epg.ChannelInfo;
import app.epg.ProgramInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.TvProvider;

/** The app that binds WrapperService, with the system TV provider stand-in registered. */
public final class CallingApp {
    /**
     * Serves both as the interface token written on each call and as the action of the bind
     * intent.
     */
    public static final String TOKEN = "uk.co.ixnera.freeviewandroidtools.services.WrappersService";

    public final TvProvider tv = Robolectric.setupContentProvider(Provider.class, TvContract.AUTHORITY);

    /** The TV provider stand-in, keeping each cursor that it hands out. */
    public static class Provider extends TvProvider {
        /**
         * Static, so cursors from every Provider instance go into one list; each new CallingApp
         * clears it.
         */
        static final List<Cursor> CURSORS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            CURSORS.add(cursor);
            return cursor;
        }
    }

    public CallingApp() {
        // Field initializers run first, in textual order, so tv is registered and the service is
        // created and bound before this clear.
        Provider.CURSORS.clear();
    }

    public static boolean cursorsClosed() {
        // allMatch on an empty list is true, so a run with no queries at all also counts as
        // closed.
        return Provider.CURSORS.stream().allMatch(Cursor::isClosed);
    }
    /**
     * onBind is called directly with an intent whose action is TOKEN, so no bindService round trip
     * takes place.
     */
    public final IBinder binder = Robolectric.buildService(WrapperService.class).create().get().onBind(new Intent(TOKEN));

    /** Sends one call with the interface token and the given arguments; the reply follows the exception header. */
    public Parcel call(int code, Consumer<Parcel> arguments) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(TOKEN);
        arguments.accept(data);
        binder.transact(code, data, reply, 0);
        // readException consumes the exception header and throws if the service wrote one, so
        // callers read their results from the next position.
        reply.readException();
        return reply;
    }

    public void syncChannels(List<ChannelInfo> channels, boolean forceSync) throws RemoteException {
        call(3, data -> {
            // writeTypedList writes the count and then each element with a presence flag; a null
            // list is written as -1.
            data.writeTypedList(channels);
            data.writeInt(forceSync ? 1 : 0);
        });
    }

    public List<ChannelInfo> browsableChannels(boolean firstTimeInstallation) throws RemoteException {
        // The reply carries the channels as a typed list, read back through ChannelInfo.CREATOR.
        return call(4, data -> data.writeInt(firstTimeInstallation ? 1 : 0)).createTypedArrayList(ChannelInfo.CREATOR);
    }

    public int updatePrograms(ChannelInfo channel, List<ProgramInfo> programs) throws RemoteException {
        // The int result is read right after the exception header.
        return call(5, data -> {
            // A nullable parcelable argument: a flag of 1 or 0, with the channel's fields
            // following only after a 1.
            data.writeInt(channel == null ? 0 : 1);
            if (channel != null) {
                channel.writeToParcel(data, 0);
            }
            data.writeTypedList(programs);
            // A trailing int argument, always 0 here.
            data.writeInt(0);
        }).readInt();
    }

    public static List<ContentValues> rows(Uri uri) {
        List<ContentValues> rows = new ArrayList<>();
        // Goes through the app's ContentResolver, so the URI reaches whichever provider owns its
        // authority. For TV URIs that is Provider above, which records this cursor too; it is
        // closed here.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }
}
