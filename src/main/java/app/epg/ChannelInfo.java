/*
 * Holds one channel's identifiers, names, logo references and link data as public fields, and
 * copies them across process or component boundaries through Android's Parcelable mechanism.
 * writeToParcel and the Parcel constructor must walk the fields in the same order, and toString
 * prints a labelled dump for logging.
 */
package app.epg;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelInfo implements Parcelable {

    public boolean live;
    public String originalNetworkId;
    public String tsid;
    public String identifier;
    public String bannerLogoUrl;
    public int logoResId;
    public String logoName;
    public String logoUrl;
    public String crid;
    public int serviceId;
    public long channelId;
    public String name;
    public String description;
    public String shortName;
    public String title;
    public String type;
    public String linkIntentUri;
    public String tifId;
    public String manuInputId;
    public String lcn;
    /**
     * Empty constructor for building a channel field by field; every field starts at null, 0 or
     * false.
     */
    public ChannelInfo() {
    }

    /**
     * Android finds this static CREATOR by name when unparceling; createFromParcel hands the
     * parcel to the Parcel constructor below, and newArray sizes arrays for typed array reads.
     */
    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel in) {
            return new ChannelInfo(in);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them: two ints, one long, then
     * fourteen strings. Parcel data carries no field names, so a reordered or missing read shifts
     * every later value. live, originalNetworkId, tsid and manuInputId are not in the stream and
     * keep their defaults here.
     */
    public ChannelInfo(Parcel in) {
        this.serviceId = in.readInt();
        this.logoResId = in.readInt();
        this.channelId = in.readLong();
        this.crid = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.logoUrl = in.readString();
        this.linkIntentUri = in.readString();
        this.logoName = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.shortName = in.readString();
        this.lcn = in.readString();
        this.tifId = in.readString();
        this.identifier = in.readString();
        this.logoUrl = in.readString();
        this.bannerLogoUrl = in.readString();
    }

    /**
     * Several labels differ from the field names (Id prints serviceId, channelLogoPath prints
     * logoResId), and labels with no backing field print a fixed null, false or 0.
     */
    @Override
    public String toString() {
        return "FVPChannel{" +
                "channelGroupId='" + null + '\'' +
                ", channelOrdered=" + false +
                ", channelNumOfItem=" + 0 +
                ", channelSynopsis='" + null + '\'' +
                ", channelRelation=" + null +
                ", channelMember='" + null + '\'' +
                ", Id=" + serviceId +
                ", channelLogoPath=" + logoResId +
                ", channelId=" + channelId +
                ", channelCRID='" + crid + '\'' +
                ", channelName='" + name + '\'' +
                ", channelDescription='" + description + '\'' +
                ", channelLinkIntentUri='" + linkIntentUri + '\'' +
                ", channelLogoName='" + logoName + '\'' +
                ", channelType='" + type + '\'' +
                ", isBrowsable=" + false  +
                ", isLive=" + live  +
                ", channelPlayerName='" + null + '\'' +
                ", channelTitle='" + title + '\'' +
                ", channelLCN='" + lcn + '\'' +
                ", channelONID='" + originalNetworkId + '\'' +
                ", channelIdentifier='" + identifier + '\'' +
                ", channelLogoURL='" + logoUrl + '\'' +
                ", channelBannerLogoURL='" + bannerLogoUrl + '\'' +
                ", channelTIF_Id='" + tifId + '\'' +
                ", channel_MANU_INPUT_ID='" + manuInputId + '\'' +
                ", channelTSID='" + tsid + '\'' +
                ", channelAITUrl='" + null + '\'' +
                ", channelCategoryIndex='" + null + '\'' +
                ", channelPackageName='" + null + '\'' +
                '}';
    }

    /**
     * Writes the layout that the Parcel constructor reads back; a new field has to go in at the
     * same position in both methods, with the ints and the long first and the strings after.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serviceId);
        dest.writeInt(this.logoResId);
        dest.writeLong(this.channelId);
        dest.writeString(this.crid);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.logoUrl);
        dest.writeString(this.linkIntentUri);
        dest.writeString(this.logoName);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.shortName);
        dest.writeString(this.lcn);
        dest.writeString(this.tifId);
        dest.writeString(this.identifier);
        dest.writeString(this.logoUrl);
        dest.writeString(this.bannerLogoUrl);
    }
}
