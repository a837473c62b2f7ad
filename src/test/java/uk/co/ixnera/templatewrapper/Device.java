/*
 * Builds the host side for Robolectric tests. Each Device sets the system feature, grants the
 * config-read permission and gives the active network either a Wi-Fi transport or none. It fills
 * the config provider and the MDS service from tab-separated files under stubs/data, and can
 * register the MDS service for binding. The static helpers load those files as ContentValues or as
 * objects, wait for background threads while idling the main looper, launch MainActivity and read
 * its error page. Tests build a Device first, so the providers, permission and binding exist
 * before the code under test looks for them.
 */
package uk.co.ixnera.templatewrapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.configauth.ConfigAuthContract;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.ConfigAuthProvider;
import standin.MdsRemoteService;

/** The host's part: the device, the config provider and the MDS service filled from stubs/data. */
public final class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Registering ConfigAuthProvider under the contract's authority makes queries to
     * ConfigAuthContract URIs reach it.
     */
    public final ConfigAuthProvider config = Robolectric.setupContentProvider(ConfigAuthProvider.class, ConfigAuthContract.AUTHORITY);
    /**
     * The address map is always filled, but the service is bound only when mdsBound is true.
     */
    public final MdsRemoteService mds = new MdsRemoteService();

    public Device(boolean feature, boolean tou, boolean network, boolean mdsBound) throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature("freeview.software.androidtv", feature);
        // The permission is granted unconditionally; only feature, tou, network and mdsBound vary
        // between Devices.
        shadowOf(app).grantPermissions(app.getString(uk.co.ixnera.freeviewandroidtools.R.string.PERMISSION_FVP_CA_READ));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // When network is false, the capabilities carry no transport type at all.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (network) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        for (String table : ConfigAuthProvider.TABLES) {
            for (ContentValues row : rows(table)) {
                config.insert(ConfigAuthContract.CONTENT_URI.buildUpon().path(table).build(), row);
            }
        }
        // Runs after the tables are loaded so it overrides whatever tou value the config data
        // held; the update is sent with no selection.
        if (!tou) {
            config.update(ConfigAuthContract.CONTENT_URI, values("tou", "0"), null, null);
        }
        for (ContentValues row : rows("mds_addresses")) {
            // Each mds_addresses row supplies a caller column and an address column.
            mds.addresses.put(row.getAsString("caller"), row.getAsString("address"));
        }
        // When mdsBound is false, no service is registered for the MDS intent, so a bind to it
        // never hands back this binder.
        if (mdsBound) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("uk.co.ixnera.action.MDS_REMOTE_SERVICE_CONNECT").setPackage("uk.co.ixnera.mdsclient"),
                    new ComponentName("uk.co.ixnera.mdsclient", "MdsRemoteService"), mds);
        }
    }

    /**
     * Reads its arguments as key-value pairs, so values("tou", "0") gives {tou=0}. An odd count
     * throws ArrayIndexOutOfBoundsException on the missing last value.
     */
    public static ContentValues values(String... keysAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /** The rows of stubs/data/NAME.tsv, its first line naming the columns. */
    public static List<ContentValues> rows(String name) throws Exception {
        // The path is relative, so it resolves against the working directory of the test run. An
        // empty file makes lines.get(0) throw.
        List<String> lines = Files.readAllLines(Paths.get("stubs/data", name + ".tsv"));
        String[] header = lines.get(0).split("\t");
        List<ContentValues> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            // Limit -1 keeps trailing empty cells, so "a\t\t" splits into three cells rather than
            // one and an empty last column still lines up with its header. A line with fewer cells
            // than the header throws ArrayIndexOutOfBoundsException.
            String[] cells = line.split("\t", -1);
            ContentValues row = new ContentValues();
            for (int i = 0; i < header.length; i++) {
                // Every value is stored as a String, and callers convert it.
                row.put(header[i], cells[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    /** Objects of type whose public fields are set from the non-empty cells of stubs/data/NAME.tsv. */
    public static <T> List<T> objects(String name, Class<T> type) throws Exception {
        List<T> objects = new ArrayList<>();
        for (ContentValues row : rows(name)) {
            // Requires a public no-arg constructor; otherwise getConstructor throws
            // NoSuchMethodException.
            T object = type.getConstructor().newInstance();
            for (String key : row.keySet()) {
                // Column names must match public fields exactly. getField runs before the
                // empty-cell check, so an unknown column throws NoSuchFieldException even when its
                // cell is empty.
                Field field = type.getField(key);
                String cell = row.getAsString(key);
                // An empty cell leaves the field at its constructor value, for example null for a
                // String or 0 for an int.
                if (cell.isEmpty()) {
                    continue;
                }
                // Only int, long and boolean are parsed; any other field type is given the String,
                // so a field of a different type makes set throw IllegalArgumentException.
                // Boolean.valueOf is true only for "true" in any letter case, so a cell of "1"
                // sets false.
                field.set(object, field.getType() == int.class ? Integer.valueOf(cell)
                        : field.getType() == long.class ? Long.valueOf(cell)
                        : field.getType() == boolean.class ? Boolean.valueOf(cell) : cell);
            }
            objects.add(object);
        }
        return objects;
    }

    /** Runs action, then idles the main looper until the threads it started have ended. */
    public static void settle(Runnable action) throws InterruptedException {
        // The snapshot is taken before action runs, so threads that were already running are never
        // waited for.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        boolean busy = true;
        while (busy) {
            // Idling runs everything queued on the main looper so far, including work posted by
            // the new threads.
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only new, live threads with a default Thread-N name count; a thread with any
                // other name is not waited for.
                busy |= !before.contains(thread) && thread.isAlive() && thread.getName().startsWith("Thread-");
            }
            // The 10 ms pause gives the threads time to run before the next idle and check; the
            // loop always runs at least once.
            Thread.sleep(10);
        }
        // A final idle runs whatever the last thread posted to the main looper just before it
        // ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity with the intent as Android does and waits for its launch thread. */
    public static MainActivity launch(Intent intent) throws InterruptedException {
        // A one-element array lets the lambda pass the activity out.
        MainActivity[] activity = new MainActivity[1];
        // setup takes the activity through create, start and resume inside settle, so any unnamed
        // thread those steps start has ended before this returns.
        settle(() -> activity[0] = Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        return activity[0];
    }

    /** The error page's view, or null when none is shown. */
    public static View errorPage(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Any other fragment in fragment_container, or no fragment at all, gives null.
        return fragment instanceof ErrorFragment ? fragment.getView() : null;
    }

    public static String text(View page, int id) {
        TextView view = page.findViewById(id);
        // INVISIBLE and GONE both read as "(hidden)". An id that is not in page makes findViewById
        // return null, and this line then throws NullPointerException.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }
}
