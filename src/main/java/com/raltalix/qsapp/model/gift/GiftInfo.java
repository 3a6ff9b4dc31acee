package com.raltalix.qsapp.model.gift;

import com.raltalix.qsapp.model.friendcircle.BaseInfo;

import java.util.List;

/**
 * A gift (or gift category, with its sublist) that can be put on a video: price in coins or
 * diamonds, its icons and resource (num names the resource folder).
 */
public class GiftInfo extends BaseInfo {
    public String giftId;
    public String resId;
    public String num;
    public String name;
    public String url;
    public String icon;
    public String iconDisabled;
    public String fontcolor;
    public int price;
    public int diamond;
    public int status;
    public int unfstatus;
    public boolean enable;
    public long timestamp;
    public List<GiftInfo> sublist;
}
