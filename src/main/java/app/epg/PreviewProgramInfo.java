/*
 * A mutable preview program record. Callers set the public fields directly and nothing validates
 * them, so any Uri or String field can stay null. toString turns a subset of the fields into one
 * line of text, always in the same order, and prints null values as "null".
 */
package app.epg;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;

/**
 * Plain preview program record with public mutable fields and no parceling.
 */
public class PreviewProgramInfo {

    public long channelId;
    public int type;
    public String title;
    public String description;
    public String shortDescription;
    public Uri posterArtUri;
    public int posterArtAspectRatio;
    public Uri thumbnailUri;
    /**
     * Held as int milliseconds, so the largest value, 2147483647, is about 24.8 days.
     */
    public int durationMillis;
    public int availability;
    public String genre;

    public String episodeTitle;

    public long startTimeUtcMillis;
    public long endTimeUtcMillis;
    public Uri previewVideoUri;
    /**
     * toString prints this through the Intent's own toString.
     */
    public Intent programIntent;
    public boolean live;
    public Uri logoUri;
    public Uri channelUri;
    public long programId;

    /**
     * shortDescription, posterArtAspectRatio, thumbnailUri, channelUri and programId do not appear
     * in the text, so two records that differ only in those fields print the same.
     */
    @Override
    public String toString() {
        // Labels this object "FVPProgram". ContentRatings prints "null" because Arrays.toString of
        // a null array returns "null". SeasonTitle, Searchable and LongDescription have no backing
        // field and print as fixed values.
        return "FVPProgram{" +
                "channelId=" + channelId +
                ", Type=" + type +
                ", Title='" + title + '\'' +
                ", Description='" + description + '\'' +
                ", PosterArtUri=" + posterArtUri +
                ", DurationMillis=" + durationMillis +
                ", Availability=" + availability +
                ", Genre='" + genre + '\'' +
                ", ContentRatings=" + Arrays.toString((Object[]) null) +
                ", SeasonTitle='" + null + '\'' +
                ", Searchable=" + false +
                ", LongDescription='" + null + '\'' +
                ", Live=" + live +
                ", EpisodeTitle='" + episodeTitle + '\'' +
                ", programIntent=" + programIntent +
                ", StartTimeUtcMillis=" + startTimeUtcMillis +
                ", EndTimeUtcMillis=" + endTimeUtcMillis +
                ", LogoContentDescription='" + null + '\'' +
                ", LogoUri=" + logoUri +
                ", PreviewVideoUri=" + previewVideoUri +
                '}';
    }
}
