/*
 * Holds a friend circle topic and makes it Parcelable. writeToParcel writes id, name, type, thumb,
 * fcCount and isBanner, and the Parcel constructor reads them back in that same order. The two
 * methods must keep that order in step.
 */
package com.raltalix.qsapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend circle topic; type 3 is a school.
 */
public class TopicInfo implements Parcelable {
    public String id;
    public String name;
    public int type;
    public String thumb;
    public int fcCount;
    public int isBanner;

    public TopicInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same
     * position in both methods, or every later value is read into the wrong field.
     */
    protected TopicInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        thumb = in.readString();
        fcCount = in.readInt();
        isBanner = in.readInt();
    }

    public boolean isSchoolType() {
        return type == 3;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(thumb);
        dest.writeInt(fcCount);
        dest.writeInt(isBanner);
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so there are no special contents to report.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a TopicInfo, or an array of them,
     * from a Parcel.
     */
    public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel in) {
            return new TopicInfo(in);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };
}
