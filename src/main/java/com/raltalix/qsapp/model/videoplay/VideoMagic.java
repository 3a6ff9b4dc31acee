/*
 * Groups edit entries into three lists by EditType: pen, text and filter. The constructor fills
 * one list from the caller and leaves the other two null, and setInfo adds entries later, creating
 * a list on first use.
 */
package com.raltalix.qsapp.model.videoplay;

import java.util.ArrayList;
import java.util.List;

public class VideoMagic {
    public List<MagicInfo> pen;
    public List<MagicInfo> text;
    public List<MagicInfo> filter;

    /**
     * The given list is stored, not copied, so later setInfo calls add to the caller's list; a
     * null type throws NullPointerException.
     */
    public VideoMagic(EditType type, List<MagicInfo> list){
        switch(type){
            case MagicPaint:
                this.pen = list;
                break;
            case MagicText:
                this.text = list;
                break;
            case MagicFilter:
                this.filter = list;
                break;
        }
    }

    @Override
    public String toString() {
        return "VideoMagic{" +
                "pen=" + pen +
                ", text=" + text +
                ", filter=" + filter +
                '}';
    }

    public void setInfo(EditType type, MagicInfo magicInfo){
        switch(type){
            case MagicPaint:
                if(pen == null){
                    pen = new ArrayList<>();
                }
                pen.add(magicInfo);
                break;
            case MagicText:
                if(text == null){
                    text = new ArrayList<>();
                }
                text.add(magicInfo);
                break;
            case MagicFilter:
                if(filter == null){
                    filter = new ArrayList<>();
                }
                // Clearing first keeps at most one filter entry, so the newest call replaces the
                // earlier one.
                filter.clear();
                filter.add(magicInfo);
                break;
        }
    }
}
