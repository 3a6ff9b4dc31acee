/*
 * Finds add-friend requests among the long-video upload tasks that LongVideoUploadMgr holds. A
 * task counts as a request only when its project type is LONG_VIDEO_ADD_FRIEND and its config
 * logic type is 1, and its target uid is the config's chat id. Each lookup, whether by uid or for
 * the newest request, rescans the current task list, so nothing is cached and results follow the
 * manager's state.
 */
package com.raltalix.qsapp.helper;

import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.ProjectType;
import com.raltalix.qsapp.upload.VideoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum AddFriendsHelper {
    INSTANCE;
    private static final String TAG = "AddFriendsHelper";

    /**
     * The && chain short-circuits, so a null bean yields false before any field is read.
     */
    public boolean isAddFriendReqTask(VideoBean videoBean) {
        return videoBean != null && videoBean.getProjectType() == ProjectType.LONG_VIDEO_ADD_FRIEND &&
                videoBean.mLvProjectConfig.lVLogicType == 1;
    }

    public long getAddFriendReqUid(VideoBean videoBean) {
        if (isAddFriendReqTask(videoBean)) {
            return videoBean.mLvProjectConfig.lVChatID;
        }
        // -1 marks a bean that is not a request.
        return -1;
    }

    public boolean hasUnfinishedReq(long uid) {
        return getReqInfo(uid) != null;
    }

    /**
     * @return add-friend req info matched with specified uid, or null
     */
    public VideoBean getReqInfo(long uid) {
        // Every bean in this list has already passed isAddFriendReqTask, so the uid compared is
        // always its chat id and never the -1 given for non-requests.
        List<VideoBean> videoBeanList = getAllReqinfos();
        if (videoBeanList != null && !videoBeanList.isEmpty()) {
            for (VideoBean videoBean : videoBeanList) {
                if (getAddFriendReqUid(videoBean) == uid) {
                    return videoBean;
                }
            }
        }
        return null;
    }

    /**
     * @return all add-friend req infos among the upload tasks, or null if there are none
     */
    public List<VideoBean> getAllReqinfos() {
        // Stays null until the first match, so callers get null rather than an empty list when
        // there are no requests.
        List<VideoBean> retList = null;
        List<VideoBean> allTaskBeans = LongVideoUploadMgr.INSTANCE.getAllTaskBeans();
        for (VideoBean videoBean : allTaskBeans) {
            if (isAddFriendReqTask(videoBean)) {
                if (retList == null) {
                    retList = new ArrayList<>();
                }
                retList.add(videoBean);
            }
        }
        return retList;
    }

    public VideoBean getLatestReqInfo() {
        List<VideoBean> reqInfos = getAllReqinfos();
        if (reqInfos == null || reqInfos.isEmpty()) {
            return null;
        }

        // Sorts the fresh list from getAllReqinfos by create time, newest first, so index 0 is the
        // latest: times 100, 300, 200 become 300, 200, 100 and the 300 bean is returned. Equal
        // times compare as 0, and Collections.sort is stable, so ties keep scan order.
        Collections.sort(reqInfos, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareCreateTime((VideoBean) o1, (VideoBean) o2);
            }

            public int compareCreateTime(VideoBean o1, VideoBean o2) {
                if (o1.getCreateTime() != o2.getCreateTime()) {
                    return o1.getCreateTime() > o2.getCreateTime() ? -1 : 1;
                } else {
                    return 0;
                }
            }
        });

        return reqInfos.get(0);
    }
}
