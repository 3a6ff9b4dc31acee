/*
 * Uploads locally recorded videos, and single images, to one of three storage backends: Qiniu,
 * Aliyun OSS through AliUploadMgr, or IFUploadHelp's own endpoint. A server token response picks
 * the backend for each upload. For a video, the original is copied under a generated key,
 * encrypted asynchronously and then moved, and a token request carrying the key, a derived image
 * key, a file name and a size returns the tokens. The video goes up first, and on success its
 * poster goes up under the image key. Three outcomes follow: a friend-circle post bracketed by
 * MsgManager's upload start, progress and end calls, a resend of a chat video message, or a report
 * to an UploadListener. The Aliyun steps rewrite fields on one shared token object before each
 * upload, so each step waits for the previous one to succeed. Chat video forwarding runs
 * separately on the application pool.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FcDataSourceV2;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.AliyunToken;
import com.raltalix.qsapp.model.UploadToken;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.upload.ifself.IFUploadHelp;
import com.raltalix.qsapp.upload.ifself.StroeResponse;
import com.raltalix.qsapp.upload.utils.AliUploadMgr;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.sankuai.xm.im.IMVideoInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every member is static, so concurrent uploads share the Qiniu manager, the cancel flag and any
 * token object passed in; all other state lives in the values captured by each callback.
 */
public class UploadUtils {

    public static final String TAG = UploadUtils.class.getSimpleName();
    /**
     * Every Qiniu upload in this class polls this one flag through its UpCancellationSignal, so it
     * covers all Qiniu uploads at once rather than any single one.
     */
    private static boolean isCancelled = false;
    /**
     * Read once when the class loads; every Qiniu put in this class goes through this single
     * manager taken from the application.
     */
    private static UploadManager uploadManager = HuLuApplication.getUploadManager();
    /**
     * Built once when the class loads from the package info, a fixed sdkVersion, the OS release
     * and the device model, e.g.
     * versionName=2.3&versionCode=23&sdkVersion=1.2.0&android=9&device=X. The versionCode is -1
     * and the versionName empty when the package lookup fails.
     */
    private static String utilityOptions = String.format("versionName=%s&versionCode=%d&sdkVersion=%s&android=%s&device=%s",
            getVersionName(LibApp.getAppContext()), getVersionCode(LibApp.getAppContext()), "1.2.0", getOsVersion(), getDeviceModel());


    /**
     * Builds one video message per positive numeric id in a comma-separated list, e.g.
     * "12,abc,-3,45" yields messages for 12 and 45 only. An empty id string splits to one empty
     * token, fails to parse and yields an empty list.
     */
    private static ArrayList<UIMessage> buildVideoMessages(Bundle object,
                                                           final int msgType, String id, boolean isGroup, boolean isForward,
                                                           IMVideoInfo videoInfo) {
        String[] ids = id.split(",");
        ArrayList<UIMessage> msgs = new ArrayList<>();
        long tmp;
        for (int i = 0; i < ids.length; i++) {
            // Reset on each pass, so a token that fails to parse is dropped instead of reusing the
            // previous id.
            tmp = 0;
            try {
                tmp = Long.parseLong(ids[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Zero covers both an unparsable token and a literal 0; negative ids are skipped as
            // well.
            if (tmp > 0) {
                // The isGroup flag applies to every id in the list, so one call never mixes user
                // and group targets.
                UIMessage tmpMsg = UIMessage.createVideoUIMessage(object, msgType, videoInfo, isGroup, tmp);
                tmpMsg.isForward = isForward;
                msgs.add(tmpMsg);
            }
        }

        return msgs;
    }

    /*
     * 视频转发
     */
    public static void forwardVideoMessage(final String uids,
                                           final String gids,
                                           final int msgType,
                                           final IMVideoInfo body
    ) {
        // Building and sending run on the application pool, so the caller returns at once and
        // learns nothing of the outcome except through the log.
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                ArrayList<UIMessage> msgs = new ArrayList<>();
                // User ids win: when uids is non-empty, gids is ignored entirely, and when both
                // are empty nothing is sent. A null bundle is passed because a forward carries
                // only the existing IMVideoInfo.
                if (!TextUtils.isEmpty(uids)) {
                    msgs.addAll(buildVideoMessages(null, msgType, uids,
                            false, true, body));
                } else if (!TextUtils.isEmpty(gids)) {
                    msgs.addAll(buildVideoMessages(null, msgType, gids,
                            true, true, body));
                }
                // Each message is sent on its own; a non-zero error code is only logged, and the
                // loop continues with the next target.
                if (!msgs.isEmpty()) {
                    for (UIMessage msgInfo : msgs) {
                        int error = MsgManager.INSTANCE.sendMessage(msgInfo);
                        L.i(TAG, "error=" + error);
                    }
                }
            }
        });
    }

    /**
     * Posts a video to friend circle. It copies the original under a new key, encrypts it, requests
     * upload tokens on success, and then moves the original. It returns quietly if the source
     * file does not exist.
     */
    public static void sendFcVideoOnly(final String originVideoPath, final String originGifPath, final String ats) {
        {
            // The existence check runs before a key is generated, so a missing file creates no
            // copy and starts no encryption.
            File temp = new File(originVideoPath);
            if (temp == null || !temp.exists()) return;
        }

        // The key names the copy, the encrypted file and, through generateImageKey, the poster, so
        // one key ties together every later upload and the post.
        final String videoKey = FileUtils.generateVideoKey();
        FileUtils.copyOriginVideo(originVideoPath, videoKey);
        File encVideoFile = FileUtils.getEncVideoFile(videoKey);
        // The account uid is passed as a string to the encryptor. When result is false the
        // callback does nothing, so no token is requested and MsgManager never sees the upload
        // start.
        VideoEncryptUtils.encryptVideoASync(String.valueOf(Account.getUid()), encVideoFile, true, new VideoEncryptUtils.VideoCallBack() {
            @Override
            public void doCallBack(final boolean result, final File videoInfo, final File thumb) {
                L.i(TAG, "encryptVideo,ended,result=" + result);

                if (result) {
                    requestVideoUploadToken(originVideoPath, originGifPath, ats, videoKey, videoInfo, thumb);
                    HuLuApplication.poolExecute(new Runnable() {
                        @Override
                        public void run() {
                            // The move runs on the pool after the token request has read the
                            // original's name and size.
                            FileUtils.moveOriginVideo(originVideoPath, videoKey);
                        }
                    });
                }
            }
        });
    }

    private static void requestVideoUploadToken(final String originVideoPath, final String originGifPath,
                                                final String ats, final String videoKey,
                                                final File videoInfo, final File thumb) {
        // The options describe the upload to the token service; the same keys are built in
        // dispatchVideoUpload, where only hasfc differs.
        Map<String, String> options = new HashMap<>();
        options.put("key", videoKey);
        options.put("isBAR", String.valueOf(false));
        // Fixed at 2 on this friend-circle path, while dispatchVideoUpload picks 1 or 2 from
        // whether a chat target is given.
        options.put("hasfc", String.valueOf(2));
        options.put("videoType", "");
        options.put("videoNeedMoney", "");
        File originVideo = new File(originVideoPath);
        // Name and size come from the original path, not from the encrypted file that is uploaded;
        // both are read here, synchronously, before enqueue.
        options.put("filename", originVideo.getName());
        options.put("filesize", String.valueOf(originVideo.length()));
        // The same derived image key is later used as the poster's object key on every backend, so
        // the server can pair the poster with the video.
        options.put("imgkey", FileUtils.generateImageKey(videoKey));
        ServiceManager.fileService.getUploadVIMGToken(options)
                .enqueue(new HuluCallback<HuluResponse<CommonData>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                        // Backend precedence is Qiniu, then Aliyun, then IFUploadHelp; a response
                        // carrying none of the three starts no upload.
                        UploadToken token = response.body().data.qiniu;
                        if (null != token) {
                            uploadVideoToQiniu(originVideoPath, videoKey, token.token, token.tokenimg, videoInfo, thumb, ats);
                        } else {
                            if (null != response.body().data.aliyun) {
                                uploadVideoToAliyun(originVideoPath, videoKey, response.body().data.aliyun, videoInfo, thumb, ats);
                            } else if (null != response.body().data.hulu) {
                                uploadVideoViaIfSelf(response.body().data.hulu, videoInfo, videoKey, thumb, ats);
                            }
                        }
                    }

                    // onUploadStart has not been called yet on this path, so neither failure
                    // callback has an upload in MsgManager to end.
                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

                    }
                });
    }

    private static void uploadVideoViaIfSelf(final UploadToken token, final File videoInfo, final String videoKey,
                                             final File thumb, final String ats) {
        // Marks the upload as started with the thumbnail; each later branch of this chain ends it
        // through onUploadEnd, either on error or through sendFc.
        MsgManager.INSTANCE.onUploadStart(thumb);
        // The encrypted video uploads first under videoKey with token.token; the flatMap only
        // starts the poster upload once that response is OK.
        IFUploadHelp.singleUploadFileForRx(token.token, token.upurl, videoKey, videoInfo, null, null)
                .flatMap(new Function<StroeResponse<Map<String, String>>, ObservableSource<StroeResponse<Map<String, String>>>>() {

                    @Override
                    public ObservableSource<StroeResponse<Map<String, String>>> apply(@io.reactivex.annotations.NonNull StroeResponse<Map<String, String>> mapStroeResponse) throws Exception {
                        return uploadPosterIfOk(mapStroeResponse);
                    }

                    // A failed video response is passed downstream unchanged through
                    // Observable.just, so the subscriber sees the first failure and no poster
                    // upload is attempted.
                    public ObservableSource<StroeResponse<Map<String, String>>> uploadPosterIfOk(@io.reactivex.annotations.NonNull StroeResponse<Map<String, String>> response) throws Exception {
                        if (response.isOk()) {
                            return IFUploadHelp.singleUploadFileForRx(token.tokenimg, token.upurl, FileUtils.generateImageKey(videoKey), thumb, null, null);
                        }
                        return Observable.just(response);
                    }

                }).subscribe(new Consumer<StroeResponse<Map<String, String>>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull StroeResponse<Map<String, String>> mapStroeResponse) throws Exception {
                handleUploadResult(mapStroeResponse);
            }

            // On this backend sendFc receives videoKey itself, whereas the Qiniu and Aliyun
            // thumbnail steps pass the poster's image key.
            public void handleUploadResult(@io.reactivex.annotations.NonNull StroeResponse<Map<String, String>> response) throws Exception {
                if (response.isOk()) {
                    sendFc(videoKey, ats);
                }
            }
        }, new Consumer<Throwable>() {
            // Only thrown errors reach this consumer; it reports failure so MsgManager can close
            // the upload opened by onUploadStart.
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                MsgManager.INSTANCE.onUploadEnd(false);
            }
        });
    }

    private static void uploadVideoToQiniu(final String originVideoPath, final String videoKey,
                                           final String videoToken, final String posterToken,
                                           final File videoInfo, final File thumb, final String ats) {
        // The same start, progress and end sequence as the other backends; only the video's
        // progress is reported, never the poster's.
        MsgManager.INSTANCE.onUploadStart(thumb);
        UploadOptions uploadOptions = new UploadOptions(null, "video/mp4", true, new UpProgressHandler() {
            @Override
            public void progress(String key, final double percent) {

                // The Qiniu percent is forwarded unchanged with a null first argument; the two
                // true flags are passed the same way by the Aliyun path.
                MsgManager.INSTANCE.onUploadProgress(null, percent, true, true);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });

        // Uploads the encrypted file under videoKey; the key handed back in complete is used as
        // the video key for the poster step.
        uploadManager.put(videoInfo, videoKey, videoToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On success the poster upload is chained, and that step calls sendFc; on failure
                // the upload is ended at once and the poster is never sent.
                if (info.isOK()) {
                    uploadThumbToQiniu(thumb, key, posterToken, ats);
                } else {
                    MsgManager.INSTANCE.onUploadEnd(false);
                }
            }

        }, uploadOptions);
    }

    private static void uploadVideoToAliyun(final String originVideoPath, final String videoKey, final AliyunToken token,
                                            final File videoInfo, final File thumb, final String ats) {

        MsgManager.INSTANCE.onUploadStart(thumb);
        // Writes the video settings into the shared token; uploadThumbToAliyun overwrites the same
        // two fields, which is why it starts only from this upload's success callback.
        token.uploadType = 2;
        token.callbackVars = token.getVideoVars(videoKey);
        AliUploadMgr.getInstance()
                .upload(videoInfo,
                        videoKey,
                        token,
                        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                handleSuccess(request, result);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                                handleFailure(request, e, e1);
                            }

                            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                                // The request's object key is passed on as the video key, from
                                // which the thumbnail step derives the poster's image key.
                                uploadThumbToAliyun(thumb, request.getObjectKey(), token, ats);
                            }

                            public void handleFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                                MsgManager.INSTANCE.onUploadEnd(false);
                            }
                        }, new OSSProgressCallback<PutObjectRequest>() {
                            @Override
                            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                handleProgress(request, currentSize, totalSize);
                            }

                            public void handleProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                // Multiplying by 1.0 forces floating division: 512 of 2048 bytes
                                // gives 0.25, where long division would give 0 until the end.
                                MsgManager.INSTANCE.onUploadProgress(null, currentSize * 1.0 / totalSize, true, true);
                            }
                        });
    }

    private static void uploadThumbToAliyun(final File thumb, final String videoKey, final AliyunToken token, final String ats) {
        // Overwrites the video settings left by uploadVideoToAliyun; safe to do only because the
        // video upload has already finished.
        token.uploadType = 1;
        token.callbackVars = token.getThumbVars(FileUtils.generateImageKey(videoKey));
        AliUploadMgr.getInstance()
                .upload(thumb,
                        FileUtils.generateImageKey(videoKey),
                        token,
                        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                handleSuccess(request, result);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                                handleFailure(request, e, e1);
                            }

                            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                                // The object key here is the poster's image key, so the post
                                // refers to the poster key rather than videoKey.
                                sendFc(request.getObjectKey(), ats);
                            }

                            public void handleFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                                MsgManager.INSTANCE.onUploadEnd(false);
                            }
                        }, new OSSProgressCallback<PutObjectRequest>() {
                            @Override
                            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                handleProgress(request, currentSize, totalSize);
                            }

                            public void handleProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                // Poster progress is only logged, in float, and is not forwarded
                                // to MsgManager, so the progress shown covers the video alone.
                                L.i(TAG, "uploadThumbForFcAli -> playProgressBar=" + (currentSize * 1.0f / totalSize));

                            }
                        });
    }


    private static void uploadThumbToQiniu(File thumb, final String videoKey, String posterToken, final String ats) {
        // Poster upload with a JPEG content type; its progress handler does nothing on purpose,
        // matching the Aliyun poster step.
        UploadOptions uploadOptions = new UploadOptions(null, "image/jpg", true, new UpProgressHandler() {
            @Override
            public void progress(String key, final double percent) {
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });
        // The key passed to complete is the derived image key, and that is what sendFc posts.
        uploadManager.put(thumb, FileUtils.generateImageKey(videoKey), posterToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    sendFc(key, ats);

                } else {
                    MsgManager.INSTANCE.onUploadEnd(false);
                }
            }
        }, uploadOptions);
    }

    public static void sendFc(String videoKey, String ats) {
        // The viewing permission is read from HuluConfig on each call, so a change takes effect on
        // the next post.
        int vv = HuluConfig.getViewFcPermission();
        // The one key is passed as both of the first two arguments of sendFriend, together with
        // the permission and the ats string.
        FcDataSourceV2.getInstance().sendFriend(videoKey, videoKey, vv, ats, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object data) {
                // The success data is cast to FcInfo; handleSendSuccess does not use it and only
                // reports the end of the upload.
                handleSendSuccess((FcInfo) data);
            }

            protected void handleSendSuccess(FcInfo data) {
                MsgManager.INSTANCE.onUploadEnd(true);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                // Posting failures end the upload as failed, the same as upload failures, so
                // MsgManager cannot tell the two apart.
                MsgManager.INSTANCE.onUploadEnd(false);
            }
        });
    }

    /**
     * Returns -1 when the package lookup throws, which then appears as versionCode=-1 in
     * utilityOptions.
     */
    private static int getVersionCode(Context cxt) {
        int ver = -1;
        try {
            ver = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ver;
    }


    /**
     * Returns an empty string when the package lookup throws, leaving versionName= with no value
     * in utilityOptions.
     */
    private static String getVersionName(Context cxt) {
        String vName = "";
        try {
            vName = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return vName;
    }

    /**
     * Feeds the android= field of utilityOptions.
     */
    private static String getOsVersion() {
        return com.raltalix.qsapp.camera.StringUtils.makeSafe(Build.VERSION.RELEASE);
    }

    /**
     * Feeds the device= field of utilityOptions.
     */
    private static String getDeviceModel() {
        return com.raltalix.qsapp.camera.StringUtils.trim(Build.MODEL);
    }

    /**
     * Gets an image token for imageId and hands the file to the qiniu upload with the listener.
     * Token errors and network failures are reported through onNotOk.
     */
    public static void uploadImage(int imageId, final File imageFile, final UploadListener upCallback) {
        // The image token comes from the flat data.token field, not from the qiniu object used by
        // the video token responses.
        ServiceManager.fileService
                .getImageUploadToken(imageId)
                .enqueue(new HuluCallback<HuluResponse<CommonData>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                        String token = response.body().data.token;
                        // The image goes through the Qiniu helper below, which gives it a fresh
                        // key from generateVideoKey and uploads it as image/jpg.
                        uploadVideoQiniuWithCallback(imageFile, token, upCallback);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        upCallback.onNotOk(response.message());
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        upCallback.onNotOk(t.getMessage());
                    }
                });
    }

    /**
     * Uploads one file to Aliyun under a freshly generated key and reports the result, progress
     * and failure to the listener.
     */
    private static void uploadVideoAliyunWithCallback(File smallVideoFile, final AliyunToken token, final UploadListener listener) {
        OSSProgressCallback<PutObjectRequest> progressCallback = new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Same fraction as the Aliyun video path: currentSize over totalSize as a double,
                // e.g. 300 of 1200 gives 0.25.
                listener.onProgress(currentSize * 1.0 / totalSize);
            }
        };

        String videoKey = FileUtils.generateVideoKey();
        // Uses the thumbnail settings, keyed by the new file key, with no derived image key.
        token.uploadType = 1;
        token.callbackVars = token.getThumbVars(videoKey);
        AliUploadMgr.getInstance()
                .upload(smallVideoFile,
                        videoKey,
                        token,
                        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                handleSuccess(request, result);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                                handleFailure(request, e, e1);
                            }

                            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                                // The server callback body carries downloadUrl and modifytime;
                                // when it is empty, or its JSON fails to parse, the listener gets
                                // neither onOK nor onNotOk.
                                String serverCallbackReturnBody = result.getServerCallbackReturnBody();
                                L.d("onSuccess ->" + serverCallbackReturnBody);
                                if (!TextUtils.isEmpty(serverCallbackReturnBody)) {
                                    try {
                                        // getJSONObject throws when "data" is absent, which lands
                                        // in the catch below; optString returns "" for a missing
                                        // field instead of throwing.
                                        JSONObject response = new JSONObject(serverCallbackReturnBody).getJSONObject("data");
                                        String downloadUrl = response.optString("downloadUrl");
                                        String modifytime = response.optString("modifytime");
                                        listener.onOK(request.getObjectKey(), downloadUrl, modifytime);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            public void handleFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                                // The service exception is checked last, so its raw message
                                // replaces the client message when both are present; with neither,
                                // onNotOk receives "".
                                String msg = "";
                                if (e != null) {
                                    e.printStackTrace();
                                    msg = e.getMessage();
                                }

                                if (e1 != null) {
                                    e1.printStackTrace();
                                    msg = e1.getRawMessage();
                                }
                                listener.onNotOk(msg);
                            }
                        }, progressCallback);
    }

    /**
     * Despite the name, this uploads the image from uploadImage under a fresh key with a JPEG
     * content type and reports to the listener.
     */
    private static void uploadVideoQiniuWithCallback(File smallVideoFile, String videoToken, final UploadListener listener) {
        UploadOptions uploadOptions = new UploadOptions(null, "image/jpg", true, new UpProgressHandler() {
            @Override
            public void progress(String key, final double percent) {
                // The Qiniu percent is passed to the listener unchanged.
                listener.onProgress(percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });

        uploadManager.put(smallVideoFile, FileUtils.generateVideoKey(), videoToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On a failed upload the listener gets Qiniu's error text and the method returns
                // before any response parsing.
                if (!info.isOK()) {
                    listener.onNotOk(info.error);
                    return;
                }
                try {
                    L.i(TAG, "on complete,res=" + res.toString());
                    // A missing "data" object throws JSONException, which is caught below, so the
                    // listener then gets no callback at all.
                    JSONObject data = res.getJSONObject("data");
                    String downloadUrl = data.optString("downloadUrl");
                    String modifytime = data.optString("modifytime");
                    listener.onOK(key, downloadUrl, modifytime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, uploadOptions);
    }

    /**
     * Uploads a short video either as a chat message, when uploadListener is null, or on behalf of
     * a listener. A missing file or no logged-in user returns without any callback.
     */
    public static void uploadSmallVideoFile(@Nullable final String chatId, final String videoOriginPath,
                                            @Nullable final UploadListener uploadListener) {
        File temp = new File(videoOriginPath);
        if (!temp.exists()) return;
        final User user = Account.getUser();
        if (null == user) return;

        // As in sendFcVideoOnly, one key names the copy, the encrypted file and the derived poster
        // key.
        final String videoKey = FileUtils.generateVideoKey();
        FileUtils.copyOriginVideo(videoOriginPath, videoKey);
        File encVideoFile = FileUtils.getEncVideoFile(videoKey);
        VideoEncryptUtils.encryptVideoASync(user.uid, encVideoFile, true, new VideoEncryptUtils.VideoCallBack() {
            @Override
            public void doCallBack(final boolean result, final File videoInfo, final File thumb) {
                L.i(TAG, "encryptVideo,ended,result=" + result);

                if (result) {
                    // Moving the original can run alongside dispatchVideoUpload, because the
                    // dispatch reads the encrypted file's path, never the original's.
                    HuLuApplication.poolExecute(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.moveOriginVideo(videoOriginPath, videoKey);
                        }
                    });

                    // Without a listener a mini video message is created and sent first, so its
                    // uuid can later be used to resend it with the uploaded keys.
                    if (null == uploadListener) {
                        UIMessage msg = UIMessage.createVideoMiniUIMessage(videoKey, thumb.getAbsolutePath());
                        int sendResult = MsgManager.INSTANCE.sendMessage(msg);
                        // Only a zero send result starts the upload; any other code leaves the
                        // message unsent and nothing uploaded.
                        if (sendResult == 0) {
                            // isGroup is always false on this call, so the target is sent as a
                            // user list.
                            dispatchVideoUpload(msg.msgUuid, chatId, videoInfo.getAbsolutePath(), videoKey,
                                    thumb.getAbsolutePath(), false, null);
                        }
                    } else {
                        // The listener path passes no uuid and no target, so dispatchVideoUpload
                        // sets hasfc to 2 and attaches no recipient list.
                        dispatchVideoUpload(null, null, videoInfo.getAbsolutePath(), videoKey,
                                thumb.getAbsolutePath(), false, uploadListener);
                    }
                }
            }
        });
    }

    private static void dispatchVideoUpload(final String msgUuid, final String target, final String videoPath, final String videoKey,
                                            final String posterPath, final boolean isGroup, final UploadListener listener) {
        // A non-null target gives 1 and a null one gives 2; a null chatId on the message path also
        // yields 2.
        int hasFc = null != target ? 1 : 2;
        Map<String, String> options = new HashMap<>();
        options.put("key", videoKey);
        options.put("isBAR", String.valueOf(false));
        options.put("hasfc", String.valueOf(hasFc));
        options.put("videoType", "");
        options.put("videoNeedMoney", "");
        // Here videoPath is the encrypted file, so filename and filesize describe the uploaded
        // file, unlike requestVideoUploadToken, which reads the original.
        File originVideo = new File(videoPath);
        options.put("filename", originVideo.getName());
        options.put("filesize", String.valueOf(originVideo.length()));
        options.put("imgkey", FileUtils.generateImageKey(videoKey));
        ServiceManager.fileService.getUploadVIMGToken(options)
                .enqueue(new HuluCallback<HuluResponse<CommonData>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                        UploadToken token = response.body().data.qiniu;
                        if (null != token) {
                            // Without a listener the message uuid, group flag and target are
                            // carried through so the poster step can resend the message; with one,
                            // those are cleared to null and false.
                            if (null == listener) {
                                if (isGroup) {
                                    uploadVideoQiniuResend(msgUuid, videoKey, isGroup, target, videoPath, posterPath, token.token, token.tokenimg, null);
                                } else {
                                    uploadVideoQiniuResend(msgUuid, videoKey, isGroup, target, videoPath, posterPath, token.token, token.tokenimg, null);
                                }
                            } else {
                                uploadVideoQiniuResend(null, videoKey, false, null, videoPath, posterPath,
                                        token.token, token.tokenimg, listener);
                            }

                        } else {
                            // The IFUploadHelp backend is used only when no Qiniu token came back.
                            if (null != response.body().data.hulu) {
                                uploadVideoViaIfSelfWithListener(msgUuid, videoKey, isGroup, target, videoPath, posterPath, response.body().data.hulu, listener);
                            }
                        }

                        // Checked apart from the hulu branch, and runs only when the Qiniu token
                        // is null.
                        if (null == token && null != response.body().data.aliyun) {
                            uploadVideoAliyunOnly(msgUuid, videoKey, isGroup, target, videoPath, posterPath, response.body().data.aliyun, listener);
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        // Token failures are reported only to a listener; on the message path the
                        // already-sent message gets no follow-up.
                        if (null != listener) {
                            listener.onNotOk(response.message());
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        if (null != listener) {
                            listener.onNotOk(t.getMessage());
                        }
                    }
                });
    }

    /**
     * Uploads the video to Aliyun by path with no progress callback, then chains the poster upload
     * on success; failures call nothing.
     */
    private static void uploadVideoAliyunOnly(final String msgUuid, final String videoKey, final boolean isGroup, final String target,
                                              String videoPath, final String posterPath, final AliyunToken token, final UploadListener listener) {
        // Sets the video fields on the shared token; uploadThumbAliyunResend overwrites them once
        // this upload has succeeded.
        token.uploadType = 2;
        token.callbackVars = token.getVideoVars(videoKey);

        AliUploadMgr.getInstance()
                .upload(videoPath,
                        videoKey,
                        token,
                        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                handleSuccess(request, result);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                                handleFailure(request, e, e1);
                            }

                            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                                uploadThumbAliyunResend(msgUuid, isGroup, posterPath, videoKey,
                                        token, listener);
                            }

                            public void handleFailure(PutObjectRequest request, ClientException e, ServiceException e1) {

                            }
                        }, null);
    }

    private static void uploadThumbAliyunResend(final String msgUuid, final boolean isGroup, final String posterPath, String videoKey,
                                                AliyunToken token, final UploadListener listener) {
        token.uploadType = 1;
        // Poster settings keyed by the derived image key, which is also the object key of this
        // upload.
        token.callbackVars = token.getThumbVars(FileUtils.generateImageKey(videoKey));
        AliUploadMgr.getInstance()
                .upload(posterPath,
                        FileUtils.generateImageKey(videoKey),
                        token,
                        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                handleSuccess(request, result);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                                handleFailure(request, e, e1);
                            }

                            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                                try {
                                    // The callback body is parsed before the branch, so a body
                                    // that is not JSON skips both the resend and the listener's
                                    // onOK.
                                    JSONObject callBackBody = new JSONObject(result.getServerCallbackReturnBody());
                                    // This local shadows the videoKey parameter and holds the
                                    // poster's object key, so the resend and onOK receive the
                                    // image key.
                                    String videoKey = request.getObjectKey();
                                    if (null == listener) {
                                        JSONObject data = callBackBody.getJSONObject("data");
                                        // getThumbUrl receives the poster's downloadUrl, or ""
                                        // when the field is missing, which it returns unchanged.
                                        String thumbUrl = getThumbUrl(data.optString("downloadUrl"));

                                        MsgManager.INSTANCE.resendVideoMessage(new VideoInfo(msgUuid, isGroup), videoKey, thumbUrl,
                                                posterPath, null, null);
                                    } else {
                                        // The listener gets the key with an empty URL and a null
                                        // date, unlike the callback helpers above, which pass
                                        // downloadUrl and modifytime.
                                        listener.onOK(videoKey, "", null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            public void handleFailure(PutObjectRequest request, ClientException e, ServiceException e1) {

                            }
                        }, null);
    }

    private static void uploadVideoViaIfSelfWithListener(final String msgUuid, final String videoKey, final boolean isGroup,
                                                         final String target, final String videoPath, final String posterPath,
                                                         final UploadToken token, final UploadListener listener) {
        // The recipient list is attached only on the message path, under a group or a user list
        // key depending on isGroup; a listener upload sends null options.
        Map<String, String> options = null;
        if (null == listener) {
            options = new HashMap<>(1);
            if (isGroup) {
                options.put("x:grouplist", target);
            } else {
                options.put("x:userlist", target);
            }
        }
        // The video uploads under videoKey and, only on an OK response, the poster follows under
        // the derived image key with token.tokenimg.
        IFUploadHelp.singleUploadFileForRx(token.token, token.upurl, videoKey, new File(videoPath), options, null)
                .flatMap(new Function<StroeResponse<Map<String, String>>, ObservableSource<StroeResponse<Map<String, String>>>>() {

                    @Override
                    public ObservableSource<StroeResponse<Map<String, String>>> apply(@io.reactivex.annotations.NonNull StroeResponse<Map<String, String>> mapStroeResponse) throws Exception {
                        return uploadPosterIfOk(mapStroeResponse);
                    }

                    public ObservableSource<StroeResponse<Map<String, String>>> uploadPosterIfOk(@io.reactivex.annotations.NonNull StroeResponse<Map<String, String>> response) throws Exception {
                        if (response.isOk()) {
                            return IFUploadHelp.singleUploadFileForRx(token.tokenimg, token.upurl, FileUtils.generateImageKey(videoKey), new File(posterPath), null, null);
                        }
                        return Observable.just(response);
                    }

                }).subscribe(new Consumer<StroeResponse<Map<String, String>>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull StroeResponse<Map<String, String>> mapStroeResponse) throws Exception {
                handleUploadResult(mapStroeResponse);
            }

            // Unlike the Qiniu and Aliyun resend paths, the message is resent with videoKey itself
            // rather than the poster key.
            public void handleUploadResult(@io.reactivex.annotations.NonNull StroeResponse<Map<String, String>> response) throws Exception {
                if (response.isOk()) {
                    if (null == listener) {
                        // When the chain reaches here OK, the response is the poster upload's, so
                        // downloadUrl is the poster's URL.
                        String thumbUrl = getThumbUrl(response.data.get("downloadUrl"));
                        MsgManager.INSTANCE.resendVideoMessage(new VideoInfo(msgUuid, isGroup), videoKey, thumbUrl,
                                posterPath, null, null);
                    } else {
                        listener.onOK(videoKey, "", null);
                    }

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull final Throwable throwable) throws Exception {
                // Errors are always logged; on the message path they are not reported anywhere
                // else.
                L.i(TAG, "upload error=" + throwable);
                if (null != listener) {
                    // The error arrives on the upload's io thread; the listener updates views.
                    HuLuApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onNotOk(throwable.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Uploads the video by path to Qiniu, attaching the recipient list as upload parameters on the
     * message path, then chains the poster upload.
     */
    private static void uploadVideoQiniuResend(final String msgUuid, String videoKey, final boolean isGroup, String target,
                                               String videoPath, final String posterPath, String videoToken, final String posterToken,
                                               final UploadListener listener) {
        // The map is always created; on the listener path it stays empty, so no recipient list is
        // sent.
        Map<String, String> options = new HashMap<>();
        if (null == listener) {
            if (isGroup) {
                options.put("x:grouplist", target);
            } else {
                options.put("x:userlist", target);
            }
        }


        // Progress is ignored on both resend steps, so neither a listener nor MsgManager sees
        // percentages here.
        UploadOptions uploadOptions = new UploadOptions(options, "video/mp4", true, new UpProgressHandler() {
            @Override
            public void progress(String key, final double percent) {

            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });

        uploadManager.put(videoPath, videoKey, videoToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Only success continues; a failed video upload calls neither the listener nor
                // MsgManager.
                if (info.isOK()) {
                    uploadThumbQiniuResend(msgUuid, isGroup, posterPath, key, posterToken, listener);
                }
            }

        }, uploadOptions);
    }

    private static void uploadThumbQiniuResend(final String msgUuid, final boolean isGroup, final String posterPath,
                                               final String videoKey, String posterToken, final UploadListener listener) {
        UploadOptions uploadOptions = new UploadOptions(null, "image/jpg", true, new UpProgressHandler() {
            @Override
            public void progress(String key, final double percent) {
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });
        // The poster goes up under the derived image key, and that key, not the video key, reaches
        // the resend or onOK.
        uploadManager.put(posterPath, FileUtils.generateImageKey(videoKey), posterToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    // optJSONObject returns null rather than throwing when "data" is absent.
                    JSONObject response = res.optJSONObject("data");
                    if (null == listener) {
                        String thumbUrl = getThumbUrl(response.optString("downloadUrl"));

                        MsgManager.INSTANCE.resendVideoMessage(new VideoInfo(msgUuid, isGroup), key, thumbUrl,
                                posterPath, null, null);
                    } else {
                        listener.onOK(key, "", null);
                    }

                }
            }
        }, uploadOptions);
    }

    /**
     * Appends the fixed format suffix only when the URL ends with "?", e.g. "a/b.jpg?" becomes
     * "a/b.jpg?imageView2/0/format/webp"; any other URL, including "", is returned unchanged.
     */
    private static String getThumbUrl(String url) {
        L.i(TAG, "getThumbUrl,url=" + url);
        if (url.endsWith("?")) {
            return url + "imageView2/0/format/webp";
        }
        return url;
    }


    /**
     * Callback contract for the listener-based uploads; on the paths shown, onOK's url is a
     * downloadUrl or "", and its date a modifytime or null.
     */
    public interface UploadListener {
        public void onOK(String key, String url, String date);

        /**
         * Receives a server message, an exception message or an upload error text; it may be "" or
         * null when none is available.
         */
        public void onNotOk(String msg);

        /**
         * Aliyun callers pass currentSize divided by totalSize, and Qiniu callers pass the SDK's
         * percent unchanged.
         */
        public void onProgress(double percent);
    }
}
