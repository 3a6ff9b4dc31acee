/*
 * Row type for the xUtils table videoplayinfo; the @Column fields are stored, while resPath,
 * videoParams and the cached BaseInfo are held only in memory. getBaseInfo builds the BaseInfo
 * from uid on first call and reuses it, and getHeaderUrl reads through it.
 */
package com.raltalix.qsapp.model.videoplay;

import com.raltalix.qsapp.model.friendcircle.BaseInfo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "videoplayinfo")
public class VideoPlayInfo implements Serializable {
    private static final long serialVersionUID = -921186130167118650L;
    @Column(name = "_id", isId = true) public long _id; //mid<<16 | index
    @Column(name = "zipkey") public String zipkey;
    @Column(name = "zipUrl") public String zipUrl;
    @Column(name = "giftids") public String giftids;
    @Column(name = "num") public String num;
    @Column(name = "uid") public String uid;
    @Column(name = "zipfrom") public String zipfrom;//2表示为app内置资源
    @Column(name = "msgid") public long msgid;
    @Column(name = "cts") public long cts;
    public String resPath;    //本地解压文件夹，用于存放文件达到动态特效  非json zip
    public VideoParams videoParams;    //解析对象

    private BaseInfo mBaseInfo;
    /**
     * Splits the comma-separated ids, e.g. "3,7" gives ["3", "7"]; giftids must be non-null.
     */
    public String[] getGiftIds() { return giftids.split(","); }
    public String getHeaderUrl() {
        return getBaseInfo().getHeadurl();
    }
    public BaseInfo getBaseInfo() {
        if (mBaseInfo==null)
            mBaseInfo = new BaseInfo(uid);
        return mBaseInfo;
    }
}
