/*
 * Parcelable holder of an id, avatar, name and group flag for a selectable contact or group.
 * writeToParcel and the Parcel constructor must keep the same field order: three strings, then one
 * byte for isGroup. cloneBean builds a new instance with the same four values.
 */
package com.raltalix.qsapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectBean implements Parcelable {

    public String id;

    public String avatar;

    public String name;

    public boolean isGroup = false;

    public SelectBean() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any non-zero byte becomes true.
     */
    protected SelectBean(Parcel in) {
        this.id = in.readString();
        this.avatar = in.readString();
        this.name = in.readString();
        this.isGroup = (in.readByte() != 0);
    }

    /**
     * isGroup keeps its default of false with this constructor.
     */
    public SelectBean(String _id, String _avatar, String _name) {
        this.id = _id;
        this.avatar = _avatar;
        this.name = _name;
    }
    public SelectBean(String _id, String _avatar, String _name, boolean _isgroup) {
        this.id = _id;
        this.avatar = _avatar;
        this.name = _name;
        this.isGroup = _isgroup;
    }

    @Override
    public String toString() {
        return "SelectBean{" +
                "id='" + id + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", isGroup=" + isGroup +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(avatar);
        dest.writeString(name);
        // The boolean travels as the byte 1 or 0.
        dest.writeByte((byte) (isGroup ? 1 : 0));
    }

    /**
     * Lets Android rebuild instances from a Parcel; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<SelectBean> CREATOR = new Parcelable.Creator<SelectBean>() {
        public SelectBean createFromParcel(Parcel in) {
            return new SelectBean(in);
        }

        public SelectBean[] newArray(int size) {
            return new SelectBean[size];
        }
    };

    /**
     * A new object with the same field values; the strings are shared, which is harmless because
     * strings are immutable.
     */
    public SelectBean cloneBean(){
        SelectBean newbean = new SelectBean();
        newbean.name = this.name;
        newbean.isGroup = this.isGroup;
        newbean.avatar = this.avatar;
        newbean.id = this.id;
        return  newbean;
    }
}
