/*
 * Maps the three edit kinds to and from the integer codes 1, 2 and 3, so a kind can be stored or
 * sent as an int and turned back; getType and getTypeInt are inverses of each other.
 */
package com.raltalix.qsapp.model.videoplay;

public enum EditType {
    MagicPaint,    //涂鸦
    MagicText,     //文本
    MagicFilter;       //滤镜

    public static final int TYPE_PAINT = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_FILTER = 3;

    /**
     * Any code outside 1 to 3 falls through the switch and returns null, e.g. getType(4) is null.
     */
    public static EditType getType(int type) {
        EditType result = null;
        switch (type) {
            case TYPE_PAINT:
                result = EditType.MagicPaint;
                break;
            case TYPE_TEXT:
                result = EditType.MagicText;
                break;
            case TYPE_FILTER:
                result = EditType.MagicFilter;
                break;
        }
        return result;
    }

    /**
     * editType must be non-null, since switching on a null enum throws NullPointerException.
     */
    public static int getTypeInt(EditType editType) {
        int result = -1;
        switch (editType) {
            case MagicPaint:
                result = TYPE_PAINT;
                break;
            case MagicText:
                result = TYPE_TEXT;
                break;
            case MagicFilter:
                result = TYPE_FILTER;
                break;
        }
        return result;
    }

}
