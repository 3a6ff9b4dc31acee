/*
 * Uploads a recorded game video through VideoUploadManager and relays that upload's progress and
 * result to a NyedPreview view. On the first call, sendVideo creates and queues one upload task;
 * later calls retry the same task. The task key is stored in mKey and copied into mParams.fkey.
 * Each callback compares keys, so only this upload's events are acted on. When the page is
 * destroyed with backGround set, a separate VideoSendCallback keeps listening. After the upload
 * succeeds, it posts the params to a receipt endpoint and broadcasts the result on EventBus.
 */
package com.raltalix.qsapp.features.game.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.NyedParams;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.VideoUploadManager;
import com.raltalix.qsapp.upload.task.TaskCallBack;
import com.raltalix.qsapp.utils.L;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.SafeCaller;

public class NyedPreviewPresenter extends NyedBasePresenter<NyedPreviewPresenter.NyedPreview> implements TaskCallBack{

    private VideoBean mUploadBean;
    /**
     * Must be set before the first sendVideo, which writes fkey into it.
     */
    private NyedParams mParams;
    private String mKey;
    /**
     * Set by sendVideo and cleared by success or failure for mKey; progress events leave it set.
     */
    private boolean mIsSending;


    public NyedPreviewPresenter(NyedPreview view, int type) {
        super(view, type);
    }

    @Override
    public void start() {

    }

    public NyedParams getParams() {
        return mParams;
    }

    public void setParams(NyedParams params) {
        mParams = params;
    }

    public void sendVideo(String videoPath, String uid, String gifCache) {
        mIsSending = true;
        // A retry reuses the existing bean, so the key stays the same and the key checks in every
        // callback still match.
        if(mUploadBean == null){

            mUploadBean = VideoUploadManager.createVideoBeanForGame(videoPath, false, uid, isOffiType());
            mKey = mUploadBean.getKey();
            mParams.fkey = mKey;
            mUploadBean.gifCache = gifCache;

            VideoUploadManager.getInstance().addTask(mUploadBean);
            // Added once, with the first task; destroy removes it.
            VideoUploadManager.getInstance().addCallBack(this);
        }else{
            VideoUploadManager.getInstance().reTryTask(mUploadBean.getKey());
        }
    }

    public boolean isSending() {
        return mIsSending;
    }

    @Override
    public void onTaskSucceed(final VideoBean videoBean) {
        if (TextUtils.equals(videoBean.getKey(), mKey)) {
            getView().sendVideoSuccess(videoBean.getKey(), videoBean.thumbCache);
            mIsSending = false;
        }
    }

    @Override
    public void onTaskFailure(final VideoBean videoBean) {
        if (TextUtils.equals(videoBean.getKey(), mKey)) {
            L.e("发送游戏视频失败:" + videoBean.errorMsg);
            getView().sendVideoFailure("视频发送失败");
            mIsSending = false;
        }
    }

    @Override
    public void onTaskProgress(final VideoBean videoBean) {
        if (TextUtils.equals(videoBean.getKey(), mKey)) {
            getView().sendVideoProgress(videoBean.getProgress());
        }
    }

    private void postToUiThread(Runnable runnable){
        LibApp.runOnUiThread(runnable);
    }


    public void destroy(boolean backGround) {
        // Removed in every case, so the view receives no further calls once the page goes.
        VideoUploadManager.getInstance().removeCallBack(this);

        // keep listening in the background so the result is still reported after the page closes
        if(backGround && mUploadBean != null){
            // The path follows the type: "v2/receiptport" for type 1, "offi/receiptportv1" for
            // type 2, "offi/receiptport" for others. The new callback holds mParams and the path,
            // not this presenter.
            VideoUploadManager.getInstance().addCallBack(new VideoSendCallback(mParams, getPath() + (isOffiType() ? "/receiptportv1" : "/receiptport")));
            VideoUploadManager.getInstance().cancelVideoTask(mKey);
        }
    }

    public interface NyedPreview extends PresenterView<NyedPreviewPresenter> {

        void sendVideoSuccess(String key, String thumb);

        void sendVideoFailure(String msg);

        void sendVideoProgress(int progress);
    }

    /**
     * A listener that outlives the presenter. It matches events by mParams.fkey and removes itself
     * on the first success or failure for that key, so it acts at most once.
     */
    static class VideoSendCallback implements TaskCallBack, SafeCaller {

        private NyedParams mParams;
        private String mPath;

        public VideoSendCallback(NyedParams params, String path) {
            mParams = params;
            mPath = path;
        }

        @Override
        public void onTaskSucceed(final VideoBean videoBean) {
            if (TextUtils.equals(videoBean.getKey(), mParams.fkey)) {
                VideoUploadManager.getInstance().removeCallBack(this);

                // The receipt request waits 2000 ms on a one-shot Timer. The timer is cancelled
                // inside its own task after the call is enqueued, which ends its thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ServiceManager.gameService.receiptport(mPath, mParams.toMap()).enqueue(new HuluCallback<HuluResponse<NyedData>>(VideoSendCallback.this) {
                            @Override
                            public void onSafeFailure(Call<HuluResponse<NyedData>> call, Throwable t) {

                            }

                            @Override
                            protected void onOk(Call<HuluResponse<NyedData>> call,@NonNull Response<HuluResponse<NyedData>> response) {
                                // Builds a minimal friend entry from the sent fid plus the
                                // server's status and minute, so EventBus subscribers can update
                                // that friend.
                                NyedFriend friend = new NyedFriend();
                                friend.uid = mParams.fid;
                                friend.status = response.body().data.f_status;
                                friend.minute = response.body().data.f_minute;
                                EventBus.getDefault().post(new CommonEvent<>("event_sendvideo_success", friend));
                            }

                            @Override
                            protected void onNotOk(Call<HuluResponse<NyedData>> call, Response<HuluResponse<NyedData>> response) {

                            }
                        });
                        timer.cancel();
                    }
                }, 2000);
            }
        }

        @Override
        public void onTaskFailure(final VideoBean videoBean) {
            if (TextUtils.equals(videoBean.getKey(), mParams.fkey)) {
                VideoUploadManager.getInstance().removeCallBack(this);
            }
        }

        @Override
        public void onTaskProgress(final VideoBean videoBean) {
        }

        @Override
        public boolean isCancel() {
            return false;
        }
    }
}
