/*
 * Maps a project's current TaskFlow step to the Runnable that performs it, and holds those step
 * classes. Each step reads what earlier steps left on the shared VideoBean and writes its own
 * results there. Encryption sets encVideoPath, thumbCache and imgKey, and the token step sets
 * uploadToken or aliToken. The upload steps read these, and the send steps deliver the result.
 * Every step ends through succeed or fail from BaseTask, mostly inside asynchronous network or
 * encryption callbacks rather than in run itself. Codes 10 to 19 mark faults a retry would not
 * change; 20 and up mark network or server trouble.
 */
package com.raltalix.qsapp.upload;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.upload.task.TaskCallBack;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.datasource.FcDataSourceV2;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.AliyunToken;
import com.raltalix.qsapp.model.UploadToken;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.upload.status.OutExtData;
import com.raltalix.qsapp.upload.status.UploadServerType;
import com.raltalix.qsapp.upload.utils.AliUploadMgr;
import com.raltalix.qsapp.upload.utils.UploadTools;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.UploadUtils;
import com.raltalix.qsapp.utils.VideoEncryptUtils;
import com.sankuai.xm.im.IMVideoInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Builds the task of a project's current step. Error codes of 20 and up can be retried.
 */
class TaskFactory {

    /**
     * Returns null for any flow without a case here, START and END included, so the caller must
     * handle null; one class serves two flows where only a flag differs.
     */
    static BaseTask createTask(VideoBean bean, TaskCallBack callBack) {
        switch (bean.mFlow) {
            case SEND_LONG_VIDEO_IM:
                return new SendLongVideoTask(bean, callBack, false);
            case SEND_LONG_VIDEO_FC:
                return new SendLongVideoTask(bean, callBack, true);
            case ENCRYPT_VIDEO:
                return new EncryptTask(bean, callBack);
            case GET_VIDEO_TOKEN:
                return new TokenTask(bean, callBack);
            case UPLOAD_VIDEO:
                return new UploadFileTask(bean, callBack, false);
            case UPLOAD_THUMB:
                return new UploadFileTask(bean, callBack, true);
            case SEND_VIDEO:
                return new SendVideoTask(bean, callBack);
            default:
                return null;
        }
    }

    /**
     * Tells the server the video is complete (last segment index and receiver), then for a chat
     * sends the cached IM message, or for the friend circle publishes the video.
     */
    private static class SendLongVideoTask extends BaseTask {
        /**
         * True for the friend-circle flow (publish after notifyend), false for the chat flow
         * (resend the IM messages).
         */
        private final boolean mToFriends;

        SendLongVideoTask(VideoBean bean, TaskCallBack callBack, boolean toFriends) {
            super(bean, callBack);
            mToFriends = toFriends;
        }

        @Override
        public void run() {
            // One chat id serves as either receiver user or group: for a group message with
            // lVChatID 500, toUid becomes 0 and toGid 500, otherwise the reverse; without a
            // project config both are 0.
            long chatId = mBean.mLvProjectConfig == null ? 0 : mBean.mLvProjectConfig.lVChatID;
            long toUid = mBean.isGroupMsg ? 0 : chatId;
            long toGid = mBean.isGroupMsg ? chatId : 0;
            // Tells the server the upload is complete with the key and the count of uploaded
            // parts; only a successful answer moves on to delivery.
            ServiceManager.lVideoService.notifyend(mBean.getKey(), mBean.lVUploadPartCount, toUid, toGid)
                    .enqueue(new HuluCallback<HuluResponse<Object>>() {
                        @Override
                        protected void onOk(Call<HuluResponse<Object>> call, @NonNull Response<HuluResponse<Object>> response) {
                            // Progress is reported once the end notice is accepted, before the
                            // delivery step that follows.
                            progress();
                            if (mToFriends) {
                                publish();
                            } else {
                                sendMessages();
                            }
                        }

                        @Override
                        protected void onNotOk(Call<HuluResponse<Object>> call, Response<HuluResponse<Object>> response) {
                            // A refusal by the server is final (code 11), while a transport error
                            // gets the retryable code 21 with the exception's message appended.
                            fail(11, "notifyend 失败");
                        }

                        @Override
                        public void onSafeFailure(Call<HuluResponse<Object>> call, Throwable t) {
                            fail(21, "notifyend 网络异常:" + t.getMessage());
                        }
                    });
        }

        /**
         * Resends the cached IM message of every VideoInfo with the project key and local
         * thumbnail; the step succeeds right after these calls return, and also when the list is
         * null.
         */
        private void sendMessages() {
            if (mBean.videoInfoList != null) {
                for (VideoInfo info : mBean.videoInfoList) {
                    MsgManager.INSTANCE.resendLongVideoMsg(info, mBean.getKey(), null, mBean.thumbCache, null);
                }
            }
            succeed();
        }

        private void publish() {
            // A missing or non-numeric TOPIC_ID falls back to 0 through getExtInt, and 0 is passed
            // on as null.
            int topicId = mBean.getExtInt("TOPIC_ID", 0);
            FcDataSourceV2.getInstance().sendFriend(mBean.getKey(), mBean.getKey(), HuluConfig.getViewFcPermission(), mBean.ats,
                    topicId == 0 ? null : topicId, new HuluDataSourceCallback() {
                        @Override
                        protected void onSafeSuccess(Object data) {
                            // The new post's id is stored in the ext data under FC_ID for later
                            // readers of the bean.
                            mBean.addExtData("FC_ID", ((FcInfo) data)._id);
                            succeed();
                        }

                        @Override
                        protected void onSafeFaile(DataSourceError error) {
                            // Only a server that did not answer counts as retryable (22); any
                            // other error is final (12).
                            boolean noAnswer = error.getCode() == DataSourceError.CODE_NO_ANSWER;
                            fail(noAnswer ? 22 : 12, noAnswer ? "发布朋友圈网络异常" : "发布朋友圈失败");
                        }
                    });
        }
    }

    /**
     * Copies the video under the project key and encrypts it; the thumbnail is made on the way.
     */
    private static class EncryptTask extends BaseTask {
        EncryptTask(VideoBean bean, TaskCallBack callBack) {
            super(bean, callBack);
        }

        @Override
        public void run() {
            // Checked before touching the account or the file system, giving the final code 13 for
            // a null or missing source.
            if (mBean.videoPath == null || !new File(mBean.videoPath).exists()) {
                fail(13, "视频文件不存在");
                return;
            }
            User user = Account.getUser();
            if (user == null) {
                fail(14, "未登录");
                return;
            }
            // The source is copied under the project key before encryption; run then returns
            // without calling succeed or fail, leaving the outcome to the callback.
            FileUtils.copyOriginVideo(mBean.videoPath, mBean.getKey());
            File encFile = FileUtils.getEncVideoFile(mBean.getKey());
            VideoEncryptUtils.encryptVideoASync(String.valueOf(user.uid), encFile, true, new VideoEncryptUtils.VideoCallBack() {
                @Override
                public void doCallBack(boolean isSuccess, File videoFile, File thumbFile) {
                    // A success flag without a video file still fails with 23; the thumbnail is
                    // optional, so thumbCache keeps its old value when none comes back.
                    if (isSuccess && videoFile != null) {
                        mBean.encVideoPath = videoFile.getAbsolutePath();
                        if (thumbFile != null) {
                            mBean.thumbCache = thumbFile.getAbsolutePath();
                        }
                        // imgKey is derived from the project key here, so the token and thumbnail
                        // steps that follow depend on this step having run.
                        mBean.imgKey = FileUtils.generateImageKey(mBean.getKey());
                        succeed();
                    } else {
                        fail(23, "视频加密失败");
                    }
                }
            });
        }
    }

    /**
     * Asks for the storage tokens of the video and its thumbnail.
     */
    private static class TokenTask extends BaseTask {
        TokenTask(VideoBean bean, TaskCallBack callBack) {
            super(bean, callBack);
        }

        @Override
        public void run() {
            // With no encVideoPath the request is still sent; File.length() of a file that does
            // not exist is 0.
            File video = new File(mBean.encVideoPath == null ? "" : mBean.encVideoPath);
            Map<String, String> options = new HashMap<>();
            options.put("key", mBean.getKey());
            options.put("isBAR", String.valueOf(mBean.isBurnAfterReading));
            options.put("hasfc", String.valueOf(mBean.hasfc));
            options.put("videoType", String.valueOf(mBean.videoType));
            options.put("videoNeedMoney", String.valueOf(mBean.videoNeedMoney));
            options.put("filename", video.getName());
            options.put("filesize", String.valueOf(video.length()));
            options.put("imgkey", mBean.imgKey);
            ServiceManager.fileService.getUploadVIMGToken(options).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
                @Override
                protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                    CommonData data = response.body().data;
                    // At least one storage token must come back. Qiniu wins over hulu, and the
                    // Aliyun token is kept only when neither is present, so exactly one of
                    // uploadToken and aliToken ends up set; with qiniu and aliyun both given,
                    // aliToken stays null.
                    if (data != null && (data.qiniu != null || data.hulu != null || data.aliyun != null)) {
                        mBean.uploadToken = data.qiniu != null ? data.qiniu : data.hulu;
                        mBean.aliToken = mBean.uploadToken == null ? data.aliyun : null;
                        succeed();
                    } else {
                        fail(15, "没有上传凭证");
                    }
                }

                @Override
                protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                    // A not-ok answer and a network error both count as retryable here (24 and
                    // 25).
                    fail(24, "获取上传凭证失败");
                }

                @Override
                public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                    fail(25, "获取上传凭证网络异常");
                }
            });
        }
    }

    /**
     * Uploads the encrypted video (or the thumbnail) to the storage the token is for.
     */
    private static class UploadFileTask extends BaseTask {
        private final boolean mThumb;

        UploadFileTask(VideoBean bean, TaskCallBack callBack, boolean thumb) {
            super(bean, callBack);
            mThumb = thumb;
        }

        @Override
        public void run() {
            // The thumbnail upload sends the local thumbnail under imgKey; the video upload sends
            // the encrypted file under the project key.
            String path = mThumb ? mBean.thumbCache : mBean.encVideoPath;
            String key = mThumb ? mBean.imgKey : mBean.getKey();
            if (path == null || !new File(path).exists()) {
                fail(16, mThumb ? "缩略图不存在" : "视频文件不存在");
                return;
            }
            // aliToken is set only when the token step got no other token, so it takes precedence
            // and the rest of run is skipped.
            if (mBean.aliToken != null) {
                uploadToAliyun(new File(path), key);
                return;
            }
            UploadToken token = mBean.uploadToken;
            if (token == null) {
                fail(26, "没有上传凭证");
                return;
            }
            // A token without upurl goes to Qiniu; one with an upload URL goes to the TYPE_HULU
            // server.
            UploadServerType type = TextUtils.isEmpty(token.upurl) ? UploadServerType.TYPE_QINIU : UploadServerType.TYPE_HULU;
            // The thumbnail uses tokenimg and the video uses token; no extra fields are sent, and
            // the storage answer is kept on the bean either way.
            boolean started = UploadTools.doUpload(new UploadTools.UploadInfo(new File(path), null, key,
                    mThumb ? token.tokenimg : token.token, token.upurl, type), new UploadTools.OnUploadCallback() {
                @Override
                public void onUploadSucceed(OutExtData outExtData) {
                    mBean.outExtData = outExtData;
                    succeed();
                }

                @Override
                public void onUploadFailure(OutExtData outExtData) {
                    mBean.outExtData = outExtData;
                    fail(27, "上传失败");
                }

                @Override
                public void onUploadProgress(int progress) {
                    progress();
                }
            });
            // doUpload returning false means the upload did not start, and the step then fails
            // with the final code 17.
            if (!started) {
                fail(17, "上传参数错误");
            }
        }

        private void uploadToAliyun(File file, String key) {
            AliyunToken token = mBean.aliToken;
            // The shared AliyunToken is set up on each call: uploadType 1 with the thumbnail vars
            // for the thumbnail, 2 with the video vars for the video, so each upload overwrites
            // what the previous one set.
            token.uploadType = mThumb ? 1 : 2;
            token.callbackVars = mThumb ? token.getThumbVars(key) : token.getVideoVars(key);
            AliUploadMgr.getInstance().upload(file, key, token, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    succeed();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                    // Any client or service error gives the retryable code 28; the exceptions are
                    // not kept.
                    fail(28, "上传失败");
                }
            }, null);
        }
    }

    /**
     * Sends the uploaded video to the chosen friends and groups, and posts it to the friend circle.
     */
    private static class SendVideoTask extends BaseTask {
        SendVideoTask(VideoBean bean, TaskCallBack callBack) {
            super(bean, callBack);
        }

        @Override
        public void run() {
            // IM delivery is skipped when skipSend is set or no user or group ids were given;
            // users and groups get separate forwards of one shared message body.
            if (!mBean.skipSend && (!TextUtils.isEmpty(mBean.uids) || !TextUtils.isEmpty(mBean.gids))) {
                IMVideoInfo body = new IMVideoInfo();
                body.videoId = mBean.getKey();
                body.thumbUrl = mBean.imgKey;
                body.thumbCache = mBean.thumbCache;
                // The message type is "1" for burn-after-reading or when video_type is "1",
                // otherwise "0".
                body.type = mBean.isBurnAfterReading || "1".equals(mBean.video_type) ? "1" : "0";
                if (!TextUtils.isEmpty(mBean.uids)) {
                    UploadUtils.forwardVideoMessage(mBean.uids, null, 14, body);
                }
                if (!TextUtils.isEmpty(mBean.gids)) {
                    UploadUtils.forwardVideoMessage(null, mBean.gids, 14, body);
                }
            }
            // The forwards above are not awaited, so without a friend-circle post the step
            // succeeds at once.
            if (!mBean.sendToFc) {
                succeed();
                return;
            }
            FcDataSourceV2.getInstance().sendFriend(mBean.getKey(), mBean.imgKey, HuluConfig.getViewFcPermission(), mBean.ats,
                    new HuluDataSourceCallback() {
                        @Override
                        protected void onSafeSuccess(Object data) {
                            succeed();
                        }

                        @Override
                        protected void onSafeFaile(DataSourceError error) {
                            // Only the friend-circle post decides the outcome here; a failure gets
                            // the retryable code 29.
                            fail(29, "发送朋友圈失败");
                        }
                    });
        }
    }
}
