package com.raltalix.qsapp.upload;

import com.raltalix.qsapp.model.AliyunToken;
import com.raltalix.qsapp.model.UploadToken;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.upload.status.LVProjectConfig;
import com.raltalix.qsapp.upload.status.OutExtData;
import com.raltalix.qsapp.upload.status.ProjectStatus;
import com.raltalix.qsapp.upload.status.TaskFlow;
import com.raltalix.qsapp.upload.task.TaskStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One upload project: the video, where it goes, and how far its task chain has got. Stored as
 * JSON by DBVideoBeanUtils.
 */
public class VideoBean {

    private String mKey;
    private ProjectType mProjectType;
    private ProjectStatus mProjectStatus = ProjectStatus.IDLE;
    private long mCreateTime;
    private int mProgress;
    private int mErrorCode;

    public TaskFlow mFlow = TaskFlow.START;
    public TaskStatus mTaskStatus = TaskStatus.IDLE;
    public int totalRetryCount;
    public String errorMsg;
    /** What the storage server answered to the last upload (not stored). */
    public transient OutExtData outExtData;
    public boolean isSaveToDB = true;

    // long video
    public LVProjectConfig mLvProjectConfig;
    public boolean isGroupMsg;
    public List<VideoInfo> videoInfoList;
    /** 0 not started, 1 parts uploading, 2 all parts uploaded, 3 part upload failed. */
    public int lVUploadStatus;
    public int lVUploadPartCount;
    public boolean islVSending;
    public boolean isMediaResFinished;
    public String mMediaRes;
    public String mOrderId;

    // receivers and content
    public String videoPath;
    public String thumbCache;
    public String gifCache;
    public String uids;
    public String gids;
    public String ats;
    public boolean sendToFc;
    public int friendsPermission;
    public int hasfc;
    public int videoType;
    public int videoNeedMoney;
    public String video_sub_dict;
    public String video_sub_type;
    public String video_type;

    // short video upload
    public String encVideoPath;
    public String imgKey;
    public UploadToken uploadToken;
    public AliyunToken aliToken;
    /** The IM send step is skipped (see VideoUploadManager.cancelVideoTask). */
    public boolean skipSend;
    public boolean isBurnAfterReading;

    private Map<String, String> mExtData = new HashMap<>();

    public VideoBean(String key, ProjectType type) {
        mKey = key;
        mProjectType = type;
        mCreateTime = System.currentTimeMillis();
    }

    public String getKey() {
        return mKey;
    }

    public ProjectType getProjectType() {
        return mProjectType;
    }

    public ProjectStatus getProjectStatus() {
        return mProjectStatus;
    }

    public void setProjectStatus(ProjectStatus status) {
        mProjectStatus = status;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Codes of 20 and up can be retried, 10 to 19 cannot.
     */
    public void setError(int errorCode, String msg) {
        mErrorCode = errorCode;
        errorMsg = msg;
    }

    public boolean isLongVideo() {
        return mProjectType == ProjectType.LONG_VIDEO || mProjectType == ProjectType.LONG_VIDEO_ADD_FRIEND
                || mProjectType == ProjectType.LONG_VIDEO_FRIENDS;
    }

    /**
     * Progress by the position of the current step in the type's chain.
     */
    public void updateProgress() {
        mProgress = mProjectType.getFlowProgress(mFlow.name());
    }

    public void updateRetryCount() {
        totalRetryCount++;
    }

    /**
     * Rewinds the chain for a retry. totalRetryCount is kept: VideoUploadCore gives up past 15 retries.
     */
    public void init() {
        mFlow = TaskFlow.START;
        mTaskStatus = TaskStatus.IDLE;
        mErrorCode = 0;
        errorMsg = null;
        islVSending = false;
    }

    /**
     * Whether HLS may be asked again after a failed part upload.
     */
    public boolean canCheckUpload() {
        return totalRetryCount <= 15 && mProjectStatus != ProjectStatus.CANCEL
                && mProjectStatus != ProjectStatus.DELETE && mProjectStatus != ProjectStatus.ERROR;
    }

    /**
     * IM message type of the video: 72 is the add-friend reply video, 57 the long video.
     */
    public short getMsgType() {
        return (short) (mProjectType == ProjectType.LONG_VIDEO_ADD_FRIEND ? 72 : 57);
    }

    public void addExtData(String key, Object value) {
        mExtData.put(key, value == null ? null : String.valueOf(value));
    }

    public String getExtData(String key) {
        return mExtData.get(key);
    }

    public Integer getExtInt(String key, int def) {
        try {
            return Integer.valueOf(mExtData.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public String toString() {
        return "VideoBean{key=" + mKey + ", type=" + mProjectType + ", status=" + mProjectStatus
                + ", flow=" + mFlow + "#" + mTaskStatus + ", lVUploadStatus=" + lVUploadStatus
                + ", parts=" + lVUploadPartCount + ", error=" + mErrorCode + "#" + errorMsg + "}";
    }
}
