/*
 * Starts a file upload to one of two storage backends chosen by UploadInfo.uploadType: a Qiniu
 * upload through the application's UploadManager, or a HuLu upload through IFUploadHelp's Rx
 * stream. doUpload validates the request and returns false when nothing was started. True means
 * the upload is under way, and its progress, success or failure are reported later through
 * OnUploadCallback. The caller's callback is wrapped in ForwardingUploadCallback so both backends
 * can call it without null checks. Both backends treat a file that already exists remotely as
 * success, and each result is packed into an OutExtData filled from that backend's response.
 */
package com.raltalix.qsapp.upload.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.upload.ifself.IFUploadHelp;
import com.raltalix.qsapp.upload.ifself.StroeResponse;
import com.raltalix.qsapp.upload.status.OutExtData;
import com.raltalix.qsapp.upload.status.UploadServerType;
import com.raltalix.qsapp.utils.L;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public final class UploadTools {

    private static final String TAG = "UploadTools";

    /**
     * Progress is an integer percentage; success and failure each receive an OutExtData built from
     * the server reply.
     */
    public interface OnUploadCallback {
        void onUploadSucceed(final OutExtData outExtData);

        void onUploadFailure(final OutExtData outExtData);

        void onUploadProgress(int progress);
    }

    /**
     * Wrapper that forwards each event only when a callback was given, which lets doUpload accept
     * a null callback.
     */
    private static class ForwardingUploadCallback implements OnUploadCallback{

        private OnUploadCallback mCallback;

        public ForwardingUploadCallback(final OnUploadCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onUploadSucceed(OutExtData data) {
            if (mCallback != null) {
                mCallback.onUploadSucceed(data);
            }
        }

        @Override
        public void onUploadFailure(OutExtData data) {
            if (mCallback != null) {
                mCallback.onUploadFailure(data);
            }
        }

        @Override
        public void onUploadProgress(int progress) {
            if (mCallback != null) {
                mCallback.onUploadProgress(progress);
            }
        }
    }

    /**
     * Holds everything doUpload needs. upUrl is used only by the HuLu path, and fileKey and
     * fileToken must be non-empty for both backends.
     */
    public static class UploadInfo {
        File uploadFile;
        Map<String, String> extraParams;
        String fileKey;
        String fileToken;
        String upUrl;
        UploadServerType uploadType;

        public UploadInfo(File uploadFile, Map<String, String> params, String fileKey, String fileToken, String upUrl, UploadServerType type) {
            this.uploadFile = uploadFile;
            this.extraParams = params;
            this.fileKey = fileKey;
            this.fileToken = fileToken;
            this.upUrl = upUrl;
            this.uploadType = type;
        }

        @Override
        public String toString() {
            // Used for the debug log in doUpload; uploadFile and uploadType must be non-null here,
            // or this throws a NullPointerException.
            return "UploadInfo{" +
                    "uploadFile=" + uploadFile.getAbsolutePath() +
                    ", map=" + JSON.toJSONString(extraParams) +
                    ", uploadFileKey='" + fileKey + '\'' +
                    ", uploadFileToken='" + fileToken + '\'' +
                    ", upUrl='" + upUrl + '\'' +
                    ", uploadType=" + uploadType.toString() +
                    '}';
        }
    }

    /**
     * Returns false for a null info or missing upload type, for any type other than the two
     * handled, or when the chosen backend rejects the fields. uploadFile must be non-null, since
     * both toString and the backends dereference it.
     */
    public static boolean doUpload(UploadInfo uploadInfo,@Nullable OnUploadCallback callback) {

        if (uploadInfo == null || uploadInfo.uploadType == null) {
            L.e(TAG, "参数非法，请校验");
            return false;
        }
        L.d(TAG, "doUpload-->" + uploadInfo.toString());
        final ForwardingUploadCallback c = new ForwardingUploadCallback(callback);
        // Each case returns the backend's own result, so the boolean reflects whether that backend
        // started an upload.
        switch (uploadInfo.uploadType) {
            case TYPE_HULU:
                return uploadToHulu(uploadInfo.uploadFile, uploadInfo.extraParams, uploadInfo.fileKey,
                        uploadInfo.fileToken, uploadInfo.upUrl, c);
            case TYPE_QINIU:
                return uploadToQiniu(uploadInfo.uploadFile, uploadInfo.extraParams, uploadInfo.fileKey,
                        uploadInfo.fileToken, c);
            default:
                return false;
        }
    }

    /**
     * Requires an existing file and a non-empty key and token; the checks run before anything is
     * sent, so a false here means the callback is never invoked.
     */
    private static boolean uploadToQiniu(File uploadFile,
                                         final Map<String, String> extraParams,
                                         final String key,
                                         final String token,
                                         final OnUploadCallback callback) {

        if (!uploadFile.exists() || TextUtils.isEmpty(key) || TextUtils.isEmpty(token)) {
            L.e(TAG, "上传字段非法，请校验");
            return false;
        }

        // The options are the extra params, no explicit MIME type, CRC checking on, a progress
        // handler and a cancellation signal.
        UploadOptions options = new UploadOptions(extraParams, null, true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Qiniu reports a fraction between 0 and 1; it is scaled and truncated, so 0.376
                // becomes 37.
                callback.onUploadProgress((int) (percent * 100));
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Always reports not cancelled, so this upload cannot be stopped through the
                // signal once started.
                return false;
            }
        });

        // The completion handler fills the OutExtData from the raw response before choosing the
        // outcome, so the callback receives it in every branch.
        HuLuApplication.getUploadManager().put(uploadFile, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                OutExtData o = new OutExtData();
                o.onQiNiuRes(info, res);
                if (info.isOK()) {
                    L.e(TAG, "七牛上传成功");
                    callback.onUploadSucceed(o);
                } else if (info.statusCode == 614) {
                    // 存在远程文件
                    L.e(TAG, "七牛上传成功-存在远程文件！！！");
                    callback.onUploadSucceed(o);
                } else {
                    L.e(TAG, "七牛上传失败-->" + info.toString());
                    callback.onUploadFailure(o);
                }
            }
        }, options);

        // True only means the put was handed to the upload manager; the result comes through the
        // completion handler.
        return true;
    }

    /**
     * Same field checks as the Qiniu path; it also passes upUrl, which only this backend uses, and
     * forwards the raw Map unchanged.
     */
    @SuppressWarnings("unchecked")
    private static boolean uploadToHulu(File uploadFile,
                                        final Map param,
                                        final String key,
                                        final String token,
                                        final String upUrl,
                                        final OnUploadCallback callback) {
        if (!uploadFile.exists() || TextUtils.isEmpty(key) || TextUtils.isEmpty(token)) {
            L.e(TAG, "上传字段非法，请校验");
            return false;
        }
        IFUploadHelp.singleUploadFileForRx(token, upUrl, key, uploadFile,  param, new IFUploadHelp.HuluUploadProgressCallback() {
            @Override
            public void onProgress(float percent) {
                // The helper's value is used directly as the percentage and truncated, so 42.9
                // becomes 42; the Qiniu path instead scales a fraction.
                callback.onUploadProgress((int) percent);
            }
        })
                .subscribe(new Consumer<StroeResponse>() {
                    @Override
                    public void accept(@NonNull StroeResponse response) throws Exception {
                        handleUploadResponse(response);
                    }

                    public void handleUploadResponse(@NonNull StroeResponse<Map> response) throws Exception {
                        OutExtData o = new OutExtData();
                        o.onHuluRes(response);

                        // A response flagged as already existing counts as success, just like
                        // Qiniu's 614.
                        if (response.isOk() || response.isExists()) {
                            L.e(TAG, "HuLu 上传成功" + (response.isExists() ? " 存在远程文件!!!" : ""));
                            callback.onUploadSucceed(o);
                        } else {
                            L.e(TAG, "HuLu 上传失败-->" + response.getErrorMsg());
                            callback.onUploadFailure(o);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        handleUploadError(throwable);
                    }

                    // A stream error yields a failure with an empty OutExtData, since no server
                    // response is available.
                    public void handleUploadError(@NonNull Throwable throwable) throws Exception {
                        L.e(TAG, "HuLu 上传失败-->" + throwable.getMessage());
                        callback.onUploadFailure(new OutExtData());
                    }
                });

        // The Disposable returned by subscribe is not kept, so true only means the stream was
        // subscribed.
        return true;
    }
}
