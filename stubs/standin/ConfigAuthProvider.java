/*
 * Stand-in for the device's configuration provider (another app's, authority
 * ConfigAuthContract.AUTHORITY): an in-memory SQLite database with the tables the app reads, the
 * "config" row with "tou", the request-routing rows and the DTT channel list. It answers query
 * and insert from those tables; it holds no rows of its own.
 */
package standin;

import java.util.Arrays;
import java.util.List;

public class ConfigAuthProvider extends SqliteProvider {
    public static final List<String> TABLES = Arrays.asList("config", "routing", "dtt_channels");

    public ConfigAuthProvider() {
        super(TABLES,
                "CREATE TABLE config (_id INTEGER PRIMARY KEY, tou TEXT)",
                "CREATE TABLE routing (_id INTEGER PRIMARY KEY, REQUEST TEXT, PACKAGE TEXT, ACTION TEXT, TYPE TEXT)",
                "CREATE TABLE dtt_channels (_id INTEGER PRIMARY KEY, ONID TEXT, SID TEXT, TSID TEXT, LCN TEXT, TITLE TEXT, ID TEXT, INPUT_ID TEXT)");
    }
}
