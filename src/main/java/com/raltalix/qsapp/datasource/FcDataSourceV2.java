/*
 * Singleton that sends friend-circle requests through ServiceManager.fcService and hands the
 * replies to the caller's HuluDataSourceCallback. Most methods enqueue the call with DataCallback,
 * which gives the body's data to onSuccess and sends not-ok replies and network failures to
 * onFaile through buildError. getStarMore unwraps the item list itself. getVideoPlayList first
 * serves stored play resources through onCache, then saves the fresh list before passing it on.
 * All calls are asynchronous, so callbacks arrive after the method has returned.
 */
package com.raltalix.qsapp.datasource;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.datasource.base.BaseDataSource;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.friendcircle.FcComment;
import com.raltalix.qsapp.model.friendcircle.FcCommentParams;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.StarInfo;
import com.raltalix.qsapp.model.friendcircle.StarList;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfoList;
import com.raltalix.qsapp.network.FcService;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Friend-circle data: the feed, posts, comments, stars and play resources.
 */
public class FcDataSourceV2 extends BaseDataSource {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading
     * ensures there is only one.
     */
    private static class InstanceHolder {
        private static final FcDataSourceV2 INSTANCE = new FcDataSourceV2();
    }

    public static FcDataSourceV2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FcDataSourceV2() {
    }

    /**
     * Read from ServiceManager on each call rather than kept in a field, so a replaced service is
     * picked up.
     */
    private FcService fcService() {
        return ServiceManager.fcService;
    }

    public void getFcList(long morderby, HuluDataSourceCallback<ItemData<List<FcInfo>>> callback) {
        fcService().getFcList(morderby).enqueue(new DataCallback<>(callback));
    }

    public void getFcInfo(long msgId, HuluDataSourceCallback<FcInfo> callback) {
        fcService().getFcInfo(msgId).enqueue(new DataCallback<>(callback));
    }

    public void getCommentList(long msgId, long morderby, HuluDataSourceCallback<ItemData<List<FcComment>>> callback) {
        fcService().getCommentList(msgId, morderby).enqueue(new DataCallback<>(callback));
    }

    /**
     * Gives the comment the server stored.
     */
    public void sendComment(FcCommentParams params, HuluDataSourceCallback callback) {
        // The type argument only fixes the reply type; the callback is raw, so onSuccess receives
        // the FcComment untyped.
        fcService().sendComment(params).enqueue(new DataCallback<FcComment>(callback));
    }

    public void delfcmsg(long msgId, String uid, HuluDataSourceCallback callback) {
        // Delete and cancel replies carry a CommonData, which goes to onSuccess as is.
        fcService().delfcmsg(msgId, uid).enqueue(new DataCallback<CommonData>(callback));
    }

    public void cancelMsg(long msgId, String uid, int rtype, HuluDataSourceCallback<Object> callback) {
        // The callback is typed for Object, and the raw DataCallback constructor lets it receive
        // the CommonData.
        fcService().cancelMsg(msgId, uid, rtype).enqueue(new DataCallback<CommonData>(callback));
    }

    /**
     * Gives the star groups, List&lt;StarList&gt;.
     */
    public void getStarMore(final HuluDataSourceCallback callback) {
        // Uses its own callback instead of DataCallback so it can unwrap the ItemData and hand
        // over just the items.
        fcService().getStarMore().enqueue(new HuluCallback<HuluResponse<ItemData<List<StarList>>>>(callback.getCaller()) {
            @Override
            protected void onOk(Call<HuluResponse<ItemData<List<StarList>>>> call, @NonNull Response<HuluResponse<ItemData<List<StarList>>>> response) {
                ItemData<List<StarList>> data = response.body().data;
                // A reply without data gives onSuccess a null list rather than an error.
                callback.onSuccess(data != null ? data.items : null);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<ItemData<List<StarList>>>> call, Response<HuluResponse<ItemData<List<StarList>>>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<List<StarList>>>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    public void getRecommendStar(HuluDataSourceCallback<ItemData<List<StarInfo>>> callback) {
        fcService().getRecommendStar().enqueue(new DataCallback<>(callback));
    }

    /**
     * The stored resources of the post, if any, go to onCache first; the fresh list is stored,
     * then given to onSuccess.
     */
    public void getVideoPlayList(long msgId, final HuluDataSourceCallback<VideoPlayInfoList> callback) {
        // The stored list is read on the calling thread before the request goes out.
        List<VideoPlayInfo> cached = dbManager().getPlayInfoList(msgId);
        // onCache fires only when isNull reports a stored list, so a caller may get onCache first
        // and later onSuccess.
        if (!isNull(cached)) {
            VideoPlayInfoList cacheList = new VideoPlayInfoList();
            // The stored list is wrapped with the requested msgId, so it has the same shape as a
            // server reply.
            cacheList.msgid = msgId;
            cacheList.videoPlayList = cached;
            callback.onCache(cacheList);
        }
        fcService().getVideoPlayList(msgId).enqueue(new DataCallback<VideoPlayInfoList>(callback) {
            @Override
            protected void onOk(Call<HuluResponse<VideoPlayInfoList>> call, @NonNull Response<HuluResponse<VideoPlayInfoList>> response) {
                VideoPlayInfoList data = response.body().data;
                if (data != null) {
                    // Saved before super.onOk, so the database already holds the fresh list when
                    // the caller's onSuccess runs.
                    dbManager().savePlayInfoList(data.videoPlayList);
                }
                // super.onOk passes the data to onSuccess even when it is null; in that case only
                // the save is skipped.
                super.onOk(call, response);
            }
        });
    }

    /**
     * Gives the new post, an FcInfo.
     */
    public void sendFriend(String videoKey, String thumbKey, int vv, String ats, HuluDataSourceCallback callback) {
        sendFriend(videoKey, thumbKey, vv, ats, null, callback);
    }

    /** As above, the post under the topic topicId (null: none). */
    public void sendFriend(String videoKey, String thumbKey, int vv, String ats, Integer topicId, HuluDataSourceCallback callback) {
        fcService().sendFriend(videoKey, thumbKey, vv, ats, topicId).enqueue(new DataCallback<FcInfo>(callback));
    }

    /**
     * Hands the data of an ok body to onSuccess, and anything else to onFaile.
     */
    private class DataCallback<D> extends HuluCallback<HuluResponse<D>> {
        /**
         * Typed by D but filled from a raw callback in the constructor, which is why the unchecked
         * warning is suppressed.
         */
        private final HuluDataSourceCallback<D> mCallback;

        @SuppressWarnings("unchecked")
        DataCallback(HuluDataSourceCallback callback) {
            super(callback.getCaller());
            mCallback = callback;
        }

        @Override
        protected void onOk(Call<HuluResponse<D>> call, @NonNull Response<HuluResponse<D>> response) {
            // An ok reply's body is read directly; its data may be null and is passed on as is.
            mCallback.onSuccess(response.body().data);
        }

        @Override
        protected void onNotOk(Call<HuluResponse<D>> call, Response<HuluResponse<D>> response) {
            // Not-ok replies hand their body to buildError.
            mCallback.onFaile(buildError(response.body()));
        }

        @Override
        public void onSafeFailure(Call<HuluResponse<D>> call, Throwable t) {
            // Network or conversion failures hand the thrown error to buildError, so onFaile
            // covers both failure paths.
            mCallback.onFaile(buildError(t));
        }
    }
}
