/*
 * Turns locally tracked upload tasks into FcInfo entries for the friend-circle feed. Only beans of
 * project type LONG_VIDEO_FRIENDS whose media is finished qualify. Each FcInfo is filled from the
 * bean's key, creation time, thumbnail cache and extra data, plus the current account's user and
 * school.
 */
package com.raltalix.qsapp.upload.utils;

import android.text.TextUtils;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.SchoolInfo;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.upload.ProjectType;
import com.raltalix.qsapp.upload.VideoBean;

import java.util.ArrayList;
import java.util.List;

public final class VideoBeanConvertUtils {

    public static boolean isFriendsData(VideoBean input) {
        if (input.getProjectType() != ProjectType.LONG_VIDEO_FRIENDS) {
            // 不是LONG_VIDEO_FRIENDS数据， 不处理
            return false;
        }

        if (!input.isMediaResFinished) {
            // 媒体资源未完成，不处理
            return false;
        }

        return true;
    }

    /**
     * Filters with isFriendsData and converts the rest; videoBeans itself must be non-null.
     */
    public static List<FcInfo> toFcInfos(List<VideoBean> videoBeans) {
        List<FcInfo> fcInfos = new ArrayList<>(); // 朋友圈可能存在多个
        for (VideoBean bean : videoBeans) {
            if (isFriendsData(bean)) {
                FcInfo fi = toFcInfo(bean);
                if (fi != null) {
                    fcInfos.add(fi);
                }
            }
        }
        return fcInfos;
    }

    /**
     * Needs a logged-in user, because Account.getUser() is dereferenced twice. topicid defaults to
     * 0 when TOPIC_ID is absent, and a non-numeric FC_ID leaves _id at its default.
     */
    public static FcInfo toFcInfo(VideoBean input) {
        if (input == null) {
            return null;
        }

        FcInfo fc = new FcInfo();
        fc.videoType = 1;
        // Both the URL field and the key field take the bean's key.
        fc.videourl = input.getKey();
        fc.cts = input.getCreateTime();
        fc.thumburl = input.thumbCache;
        fc.videokey = input.getKey();
        // 用户信息
        fc.uid = Account.getUser().uid;
        fc.setUsername(Account.getUser().username);
        fc.total_tcomment = 0L;

        // 学校信息
        SchoolInfo schoolInfo = Account.getSchoolInfo();
        if (null != schoolInfo) {
            // 学校信息不为空
            fc.schoolId = schoolInfo.schoolId;
            fc.schoolName = schoolInfo.schoolName;
        }

        // 话题id
        fc.topicid = input.getExtInt("TOPIC_ID", 0).intValue();
        fc.topicname = input.getExtData("TOPIC_NAME");
        // 朋友圈的id
        String fcId = input.getExtData("FC_ID");
        if (!TextUtils.isEmpty(fcId)) {
            try {
                fc._id = Long.parseLong(fcId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fc;
    }
}
