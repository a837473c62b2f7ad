/*
 * Four text cells of one listing row, printed as pipe-separated, left-aligned fixed-width columns.
 */
package app.epg;

public class InfoRow {
    public String channel;
    public String title;
    public String description;
    public String time;

    @Override
    public String toString() {
        return String.format("|%-30s|%-50s|%-40s|%-20s|", channel, title, description, time);
    }
}
