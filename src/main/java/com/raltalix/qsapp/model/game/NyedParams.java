/*
 * Holds one game result, made of fid, fkey, the score and eleven item counts. It moves in two
 * ways: through a Parcel between screens, and as a string map of form fields.
 */
package com.raltalix.qsapp.model.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of a game played at friend fid with video fkey: the score and the count of each
 * item eaten, sent as form fields. Passed between the game screens as a Parcelable extra.
 */
public class NyedParams implements Parcelable {
    public String fid;
    public String fkey;
    public int score;
    public int xy;
    public int qddx;
    public int jz;
    public int lc;
    public int kqj;
    public int jpb;
    public int krz;
    public int bsddlx;
    public int azdwx;
    public int hsrylj;
    public int hlj;

    public static final Creator<NyedParams> CREATOR = new Creator<NyedParams>() {
        @Override
        public NyedParams createFromParcel(Parcel in) {
            NyedParams p = new NyedParams();
            // The two strings must be read in the order they were written, fid then fkey, and
            // before the array.
            p.fid = in.readString();
            p.fkey = in.readString();
            // The int array holds score and the eleven counts in the order writeToParcel packs
            // them, with v[0] as score and v[11] as hlj. A field added on one side must take the
            // same slot on the other.
            int[] v = in.createIntArray();
            p.score = v[0];
            p.xy = v[1];
            p.qddx = v[2];
            p.jz = v[3];
            p.lc = v[4];
            p.kqj = v[5];
            p.jpb = v[6];
            p.krz = v[7];
            p.bsddlx = v[8];
            p.azdwx = v[9];
            p.hsrylj = v[10];
            p.hlj = v[11];
            return p;
        }

        @Override
        public NyedParams[] newArray(int size) {
            return new NyedParams[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fid);
        dest.writeString(fkey);
        dest.writeIntArray(new int[]{score, xy, qddx, jz, lc, kqj, jpb, krz, bsddlx, azdwx, hsrylj, hlj});
    }

    /**
     * Each key is its field's name and each number its decimal text, so score 350 becomes "350"; a
     * null fid or fkey goes in as a null value.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("fid", fid);
        map.put("fkey", fkey);
        map.put("score", String.valueOf(score));
        map.put("xy", String.valueOf(xy));
        map.put("qddx", String.valueOf(qddx));
        map.put("jz", String.valueOf(jz));
        map.put("lc", String.valueOf(lc));
        map.put("kqj", String.valueOf(kqj));
        map.put("jpb", String.valueOf(jpb));
        map.put("krz", String.valueOf(krz));
        map.put("bsddlx", String.valueOf(bsddlx));
        map.put("azdwx", String.valueOf(azdwx));
        map.put("hsrylj", String.valueOf(hsrylj));
        map.put("hlj", String.valueOf(hlj));
        return map;
    }
}
