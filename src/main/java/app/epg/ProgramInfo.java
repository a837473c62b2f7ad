/*
 * A program record that crosses the binder as a Parcelable. The sender fills the public fields and
 * calls writeToParcel. The receiver gets a copy through CREATOR, which hands the Parcel to the
 * Parcel constructor. Apart from type and live, every value travels as a String, including times,
 * duration, year, channel id and URLs, so any parsing or checking is left to the code that uses
 * the record.
 */
package app.epg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable program record sent by the calling app. The read order in ProgramInfo(Parcel) and
 * the write order in writeToParcel form one format and must change together.
 */
public class ProgramInfo implements Parcelable {

    public int type;
    public boolean live;
    public String title;
    public String episodeTitle;
    public String description;
    public String startTime;
    public String durationText;
    public String genre;
    public String rating;
    public String cast;
    public String directors;
    public String writers;
    public String year;
    public String artworkURL;
    public String bannerURL;
    public String contentUrl;
    public String lcn;
    public String channelId;
    public String endTime;
    public String identifier;

    /**
     * Used by senders that fill the fields themselves. Until a field is set, type is 0, live is
     * false and every String is null.
     */
    public ProgramInfo() {
    }

    /**
     * The Parcelable mechanism finds this static field by its name to recreate the type, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<ProgramInfo> CREATOR = new Creator<ProgramInfo>() {
        @Override
        public ProgramInfo createFromParcel(Parcel in) {
            return new ProgramInfo(in);
        }

        @Override
        public ProgramInfo[] newArray(int size) {
            return new ProgramInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the flattened record holds no file descriptors.
        return 0;
    }

    /**
     * Reads two ints, then eighteen strings, in the order writeToParcel writes them.
     */
    public ProgramInfo(Parcel in) {
        this.type = in.readInt();
        // Any nonzero int reads as true, so the 1 from writeToParcel and any other nonzero value
        // give the same result.
        this.live = in.readInt() != 0;
        this.title = in.readString();
        this.episodeTitle = in.readString();
        this.description = in.readString();
        // Times stay as text. A null read back here means a null was written, because writeString
        // and readString both carry null.
        this.startTime = in.readString();
        this.durationText = in.readString();
        this.genre = in.readString();
        this.rating = in.readString();
        this.cast = in.readString();
        this.directors = in.readString();
        this.writers = in.readString();
        this.year = in.readString();
        this.artworkURL = in.readString();
        this.bannerURL = in.readString();
        this.contentUrl = in.readString();
        this.lcn = in.readString();
        this.channelId = in.readString();
        this.endTime = in.readString();
        this.identifier = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // Written as 1 or 0 because the constructor reads live back as an int.
        dest.writeInt(this.live ? 1 : 0);
        dest.writeString(this.title);
        dest.writeString(this.episodeTitle);
        dest.writeString(this.description);
        dest.writeString(this.startTime);
        dest.writeString(this.durationText);
        dest.writeString(this.genre);
        dest.writeString(this.rating);
        dest.writeString(this.cast);
        dest.writeString(this.directors);
        dest.writeString(this.writers);
        dest.writeString(this.year);
        dest.writeString(this.artworkURL);
        dest.writeString(this.bannerURL);
        dest.writeString(this.contentUrl);
        dest.writeString(this.lcn);
        dest.writeString(this.channelId);
        dest.writeString(this.endTime);
        dest.writeString(this.identifier);
    }
}
