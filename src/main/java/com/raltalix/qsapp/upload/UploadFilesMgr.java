/*
 * Uploads single play-resource files outside the project task chain. upload wraps the file in a
 * PLAY_RES VideoBean and asks the server for a Qiniu or hulu token for the file key under its
 * video key. It then starts the upload, and finish records the outcome on the bean. Progress and
 * results go to every registered callback on the UI thread, whichever upload they concern.
 */
package com.raltalix.qsapp.upload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.model.UploadToken;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.upload.status.OutExtData;
import com.raltalix.qsapp.upload.status.ProjectStatus;
import com.raltalix.qsapp.upload.status.UploadRes;
import com.raltalix.qsapp.upload.status.UploadServerType;
import com.raltalix.qsapp.upload.utils.UploadTools;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uploads the play resources made in the video editors (effect zips, dub tracks) of a long video:
 * asks the server for a token for the file key, uploads the file with its extra fields, and tells
 * the registered callbacks (on the main thread) how it went.
 */
public enum UploadFilesMgr {
    /**
     * A single instance shared by all callers, so its maps live as long as the process.
     */
    INSTANCE;

    private static final String TAG = "UploadFilesMgr";

    public interface OnUploadFilesCallBack {
        void onUploadProgress(VideoBean res);

        void onUploadFinished(String playResKey, boolean isSucess, VideoBean res);
    }

    /**
     * Listeners keyed by tag; registering again under the same tag replaces the earlier one.
     */
    private final Map<String, OnUploadFilesCallBack> mCallbacks = new ConcurrentHashMap<>();
    /**
     * Beans of uploads in flight, keyed by resource key; each is removed in finish.
     */
    private final Map<String, VideoBean> mRunning = new ConcurrentHashMap<>();

    /**
     * Forgets uploads of an earlier run; their editors are gone, so nothing waits for them.
     */
    public void init() {
        mRunning.clear();
    }

    /**
     * File key of a play resource: video key, friend-circle id, time and type, e.g.
     * "abc_12_1500000000000_tuya".
     */
    public static String generatePlayResKey(String videoKey, long fcId, VideoPlayType type) {
        // With a null type the key ends in an underscore, e.g. "abc_12_1500000000000_".
        String key = videoKey + "_" + fcId + "_" + System.currentTimeMillis() + "_" + (type == null ? "" : type.simpleName);
        // Recorded so that videoKeyOf can recover the exact video key later, even one that itself
        // contains an underscore.
        sVideoKeys.put(key, videoKey);
        return key;
    }

    /** Video key of each generated resource key. */
    private static final Map<String, String> sVideoKeys = new ConcurrentHashMap<>();

    /**
     * Finds the video key by prefix, since a suffix may be appended to a generated key; when
     * several prefixes match, the first one the map yields wins.
     */
    private static String videoKeyOf(String resKey) {
        for (Map.Entry<String, String> e : sVideoKeys.entrySet()) {
            if (resKey.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        // For keys not generated in this process, the text before the first underscore is taken:
        // "abc_12_x" gives "abc", and a key without an underscore is returned whole.
        return resKey.contains("_") ? resKey.substring(0, resKey.indexOf('_')) : resKey;
    }

    /**
     * Empty tags and null callbacks are ignored.
     */
    public void registerUploadCallback(String tag, OnUploadFilesCallBack callBack) {
        if (!TextUtils.isEmpty(tag) && callBack != null) {
            mCallbacks.put(tag, callBack);
        }
    }

    public void unRegisterUploadCallback(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            mCallbacks.remove(tag);
        }
    }

    /**
     * @param resKey file key, made with generatePlayResKey (a suffix may be added)
     */
    public void upload(final String resKey, final UploadRes res) {
        // The bean is never stored (isSaveToDB false) and carries the file path. It is marked
        // DOING and tracked before the file check, so finish can remove it on every path.
        final VideoBean bean = new VideoBean(resKey, ProjectType.PLAY_RES);
        bean.videoPath = res.resPath;
        bean.isSaveToDB = false;
        bean.setProjectStatus(ProjectStatus.DOING);
        mRunning.put(resKey, bean);
        // A null path or a missing file fails before any request is made.
        if (res.resPath == null || !new File(res.resPath).exists()) {
            finish(bean, false, "文件不存在");
            return;
        }
        String videoKey = videoKeyOf(resKey);
        ServiceManager.lVideoService.getUploadPlayToken(videoKey, resKey).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                // Qiniu is preferred over hulu; an Aliyun token alone is not used here and ends as
                // having no token.
                CommonData data = response.body().data;
                UploadToken token = data == null ? null : (data.qiniu != null ? data.qiniu : data.hulu);
                if (token == null) {
                    finish(bean, false, "没有上传凭证");
                    return;
                }
                // The server type follows the token that was picked, so a qiniu token always goes
                // to Qiniu.
                startUpload(bean, resKey, res, token, data.qiniu != null ? UploadServerType.TYPE_QINIU : UploadServerType.TYPE_HULU);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                finish(bean, false, "获取上传凭证失败");
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                finish(bean, false, "网络异常");
            }
        });
    }

    private void startUpload(final VideoBean bean, String resKey, UploadRes res, UploadToken token, UploadServerType type) {
        // Unlike the video steps, the file's extra fields from UploadRes are sent, and token.token
        // is used.
        UploadTools.UploadInfo info = new UploadTools.UploadInfo(new File(res.resPath), res.extData, resKey,
                token.token, token.upurl, type);
        boolean started = UploadTools.doUpload(info, new UploadTools.OnUploadCallback() {
            @Override
            public void onUploadSucceed(OutExtData outExtData) {
                bean.outExtData = outExtData;
                finish(bean, true, null);
            }

            @Override
            public void onUploadFailure(OutExtData outExtData) {
                bean.outExtData = outExtData;
                finish(bean, false, outExtData == null ? null : outExtData.error);
            }

            @Override
            public void onUploadProgress(final int progress) {
                // Progress is stored on the bean on the calling thread, then every listener is
                // told on the UI thread.
                bean.setProgress(progress);
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (OnUploadFilesCallBack c : mCallbacks.values()) {
                            c.onUploadProgress(bean);
                        }
                    }
                });
            }
        });
        // The upload did not start, so it is finished as failed here.
        if (!started) {
            finish(bean, false, "上传参数错误");
        }
    }

    private void finish(final VideoBean bean, final boolean succeed, String error) {
        L.e(TAG, "upload " + bean.getKey() + (succeed ? " ok" : " failed: " + error));
        // Set on success too, which leaves errorMsg null.
        bean.errorMsg = error;
        bean.setProjectStatus(succeed ? ProjectStatus.SUCCEED : ProjectStatus.FAILURE);
        if (bean.outExtData == null) {
            bean.outExtData = new OutExtData();
        }
        // A result is filled in only when the storage gave none: errno 0 on success, or -1 with
        // the error text on failure; a result the server provided is kept as is.
        if (bean.outExtData.result == null) {
            bean.outExtData.result = new OutExtData.Result();
            bean.outExtData.result.errno = succeed ? 0 : -1;
            bean.outExtData.result.errmsg = error;
        }
        mRunning.remove(bean.getKey());
        // Listeners get the result on the UI thread after the bean has left the running map.
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (OnUploadFilesCallBack c : mCallbacks.values()) {
                    c.onUploadFinished(bean.getKey(), succeed, bean);
                }
            }
        });
    }
}
