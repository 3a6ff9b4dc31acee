/*
 * Holds one friend circle video and the lists shown around it. addFcComment creates tcommentlist,
 * and setPayInfo creates payinfoMap, on first use. The size getters count a missing list as 0.
 * This lets callers add to or count a freshly deserialized item without null checks.
 * getBroweseHeadUrl looks up an avatar by scanning carelist for a uid.
 */
package com.raltalix.qsapp.model.friendcircle;

import android.text.TextUtils;

import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.gift.GiftRecord;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A friend circle video with its comments, rewards, gifts, red packet and viewers.
 * videoType 1 is a long (HLS) video, played by videokey.
 */
public class FcInfo extends BaseInfo {
    public long _id;
    public int status;
    public long cts;
    public String videourl;
    public String videokey;
    public String thumburl;
    public int videoType;
    public int ishqa;
    public int rtype;
    public RInfo r_info;
    public String rreason;
    public boolean isSysRecommend;
    public boolean refreshed;
    public int getPayInfoStatus;
    public ShareMod shareMod;
    public int browses;
    public List<CareList> carelist;
    public List<FcComment> tcommentlist;
    /**
     * A separate count from tcommentlist; addFcComment does not change it.
     */
    public long total_tcomment;
    public boolean iscommentmore;
    public List<FcReward> rewardlist;
    public int total_reward;
    public boolean isreward;
    public boolean isrewardmore;
    public List<GiftRecord> giftlist;
    public Map<String, List<PayInfo>> payinfoMap;
    public List<VideoPlayInfo> videoPlayList;
    public FcRep fcrep;
    public boolean isRedPacket;
    public long expire;
    public boolean msgcollect;
    public String schoolId;
    public String schoolName;
    public int topicid;
    public String topicname;

    /**
     * Who recommended the video (rtype != 0) and when.
     */
    public static class RInfo {
        public long time;
    }

    public boolean isLongVideo() {
        return videoType == 1;
    }

    public int getCommentListSize() {
        return tcommentlist == null ? 0 : tcommentlist.size();
    }

    public int getRewardSize() {
        return rewardlist == null ? 0 : rewardlist.size();
    }

    public void addFcComment(FcComment comment) {
        if (tcommentlist == null) {
            tcommentlist = new ArrayList<>();
        }
        // Inserts at index 0, so the newest comment comes first. For example, adding C to [A, B]
        // gives [C, A, B].
        tcommentlist.add(0, comment);
    }

    public void setPayInfo(String key, List<PayInfo> payInfos) {
        if (payinfoMap == null) {
            payinfoMap = new HashMap<>();
        }
        // put replaces any list already stored under the same key.
        payinfoMap.put(key, payInfos);
    }

    /**
     * The avatar of viewer uid, or null when uid is not among the viewers.
     */
    public String getBroweseHeadUrl(String uid) {
        if (carelist != null) {
            for (CareList care : carelist) {
                // The first matching viewer wins. TextUtils.equals matches a null uid only against
                // a viewer whose uid is also null.
                if (TextUtils.equals(care.uid, uid)) {
                    return care.getHeadurl();
                }
            }
        }
        return null;
    }
}
