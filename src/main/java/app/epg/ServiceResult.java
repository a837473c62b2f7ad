/*
 * A single-string Parcelable. writeToParcel writes value and CREATOR reads it back into a new
 * ServiceResult, so a null value comes back as null.
 */
package app.epg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the remote MDS fetch: value is the address it gives.
 */
public class ServiceResult implements Parcelable {

    public String value;

    public ServiceResult(String value) {
        this.value = value;
    }

    public static final Creator<ServiceResult> CREATOR = new Creator<ServiceResult>() {
        @Override
        public ServiceResult createFromParcel(Parcel in) {
            // Reads exactly the one string that writeToParcel writes; adding a field means
            // changing both methods.
            return new ServiceResult(in.readString());
        }

        @Override
        public ServiceResult[] newArray(int size) {
            return new ServiceResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
    }
}
