/*
 * Seven video effect kinds, each tied to an integer code and to two name strings. The constructor
 * picks the names from the code, getInstance turns a code back into a constant, and
 * getInstanceFromFullName finds a constant by its full name; both lookups return null when nothing
 * matches.
 */
package com.raltalix.qsapp.model.videoplay;

import android.text.TextUtils;

/**
 * Constants are declared out of code order, so ordinal() is not the code: DUBBING has ordinal 0
 * but code 2, and DOODLEG has ordinal 2 but code 1; use getType() when a code is needed.
 */
public enum VideoPlayType {
    DUBBING(2),
    GIF(3),
    DOODLEG(1),
    STICKER(4),
    STICKER_DYNAMIC(5),
    TRANSFORM(7),
    LABEL(6);

    /**
     * The enum constructor can read these static fields only because they are compile-time
     * constants, and each constant's argument must equal one of them for its names to be set.
     */
    public static final int TYPE_TUYA = 1;
    public static final int TYPE_PEIYIN = 2;
    public static final int TYPE_GIF = 3;
    public static final int TYPE_STICKER = 4;
    public static final int TYPE_STICKER_DYNAMIC = 5;
    public static final int TYPE_LABEL = 6;
    public static final int TYPE_TRANSFORM = 7;
    public String fullName;
    public String simpleName;
    private int mType;

    /**
     * Each code from 1 to 7 sets both names; a code outside that range would leave both null.
     */
    VideoPlayType(int type){
        this.mType = type;
        switch (mType){
            case TYPE_TUYA:
                simpleName = "tuya";
                fullName = "tuya";
                break;
            case TYPE_PEIYIN:
                // The short and full names differ here, so getInstanceFromFullName("peiyin") finds
                // nothing; only "luyin" matches.
                simpleName = "peiyin";
                fullName = "luyin";
                break;
            case TYPE_GIF:
                simpleName = "gif";
                fullName = "fcgif";
                break;
            case TYPE_STICKER:
                simpleName = "tz";
                fullName = "tiezhi";
                break;
            case TYPE_STICKER_DYNAMIC:
                simpleName = "lwtz";
                fullName = "liwutiezhi";
                break;
            case TYPE_LABEL:
                simpleName = "bq";
                fullName = "biaoqian";
                break;
            case TYPE_TRANSFORM:
                simpleName = "Beauty";
                fullName = "bianxing";
                break;
        }
    }

    public int getType(){
        return mType;
    }

    /**
     * Unknown codes such as 0 or 8 fall through the switch and return null.
     */
    public static VideoPlayType getInstance(int type){
        VideoPlayType videoPlayType = null;
        switch (type){
            case TYPE_TUYA:
                videoPlayType = VideoPlayType.DOODLEG;
                break;
            case TYPE_PEIYIN:
                videoPlayType = VideoPlayType.DUBBING;
                break;
            case TYPE_GIF:
                videoPlayType = GIF;
                break;
            case TYPE_STICKER:
                videoPlayType = STICKER;
                break;
            case TYPE_STICKER_DYNAMIC:
                videoPlayType = STICKER_DYNAMIC;
                break;
            case TYPE_LABEL:
                videoPlayType = LABEL;
                break;
            case TYPE_TRANSFORM:
                videoPlayType = TRANSFORM;
                break;
        }
        return videoPlayType;
    }

    /**
     * Null or empty names return null at once; otherwise the match is exact and case-sensitive, so
     * "Tuya" gives null while "tuya" gives DOODLEG.
     */
    public static VideoPlayType getInstanceFromFullName(String typeName){
        VideoPlayType videoPlayType = null;
        if(!TextUtils.isEmpty(typeName)){
            if(TextUtils.equals(typeName, DOODLEG.fullName)){
                videoPlayType = VideoPlayType.DOODLEG;
            }else if(TextUtils.equals(typeName, VideoPlayType.DUBBING.fullName)){
                videoPlayType = VideoPlayType.DUBBING;
            }else if(TextUtils.equals(typeName, VideoPlayType.GIF.fullName)){
                videoPlayType = VideoPlayType.GIF;
            }else if(TextUtils.equals(typeName, VideoPlayType.STICKER.fullName)){
                videoPlayType = VideoPlayType.STICKER;
            }else if(TextUtils.equals(typeName, VideoPlayType.STICKER_DYNAMIC.fullName)){
                videoPlayType = VideoPlayType.STICKER_DYNAMIC;
            }else if(TextUtils.equals(typeName, VideoPlayType.LABEL.fullName)){
                videoPlayType = VideoPlayType.LABEL;
            }else if(TextUtils.equals(typeName, VideoPlayType.TRANSFORM.fullName)){
                videoPlayType = VideoPlayType.TRANSFORM;

            }
        }

        return videoPlayType;
    }
}
