/*
 * Shows a chat item that holds several short video messages in a two-column grid and plays them
 * through the chat adapter. bindDatas binds the first message into the base holder and passes the
 * whole list to an inner adapter, which builds one VideoMiniHolder per message. Each mini holder
 * shows a cover and a loading mark. It starts muted playback when its view is attached and the
 * video file is already cached. On tap it either plays with sound or fetches a download URL and
 * starts a download. onPlayAvailable lets the chat adapter pick which cell to start.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter;
import com.raltalix.qsapp.listener.PlayerView;
import com.raltalix.qsapp.main.view.CommentRingView;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.IMVideoMiniInfo;
import com.sankuai.xm.im.download2.DownloadManager;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChatVideoMiniVH extends BaseChatVH implements PlayerView {

    @BindView(R.id.content_view)
    RecyclerView mRecyclerView;

    private String currentPlayingVideoKey;
    private VideoMiniAdapter mAdapter;
    private GridLayoutManager mLayoutManger;

    public ChatVideoMiniVH(View itemView, ChatAdapter mChatAdapter) {
        super(itemView, mChatAdapter);
        // Two columns; the spacing decoration below must use the same span count so its column
        // math matches this layout.
        mLayoutManger = new GridLayoutManager(itemView.getContext(), 2, GridLayoutManager.VERTICAL, false);
        Resources resources = itemView.getResources();
        int spacingHorizontal = resources.getDimensionPixelSize(R.dimen.margin_chat_mini_horizontal);
        int spacingVertical = resources.getDimensionPixelSize(R.dimen.margin_chat_mini_vertical);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(2, spacingHorizontal, spacingVertical));

        mRecyclerView.setLayoutManager(mLayoutManger);
        mAdapter = new VideoMiniAdapter(itemView.getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * A null or empty list hides both the item and the grid and returns before the adapter is
     * touched. Otherwise the first message supplies the base holder's data and the full list feeds
     * the grid.
     */
    public void bindDatas(List<UIMessage> infos){
        if (infos == null || infos.isEmpty()) {
            L.e(TAG,"bindDatas,infos is empty");
            itemView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }else {
            itemView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        bindData(infos.get(0));
        mAdapter.setData(infos);
    }
    @Override
    public void bindData(UIMessage msgInfo) {
        super.bindData(msgInfo);
    }


    @Override
    public void updateFileStatus(int fileStatus) {
        L.i(TAG, "updateMsgStatus,progress=" + fileStatus);
    }

    @Override
    public void onPlayShouldStop() {

    }


    /**
     * Picks which grid cell to start. With a null or empty key the first cell, position 0, is
     * chosen. With a key, the loop stops at the message whose video id matches. A key with no
     * match ends with position equal to the list size, which becomes -1, so nothing starts.
     * Example: a key matching the third message gives position 2.
     */
    @Override
    public void onPlayAvailable(@Nullable String needPlayVideoKey) {
        List<UIMessage> infos = mAdapter.getDataList();
        int position = 0;
        if (!TextUtils.isEmpty(needPlayVideoKey)) {
            for (position = 0; position < infos.size(); position++) {
                // Assumes every message in the grid has an IMVideoMiniInfo body; any other body
                // type throws here.
                IMVideoMiniInfo videoInfo = (IMVideoMiniInfo) infos.get(position).body;
                if (needPlayVideoKey.equals(videoInfo.videoId)) {
                    break;
                }
            }
            if (position >= infos.size()) position = -1;
        }

        L.i(TAG, "onVideoEnabled,position=" + position);
        if (position >= 0) {
            // Returns null when no holder is laid out at that position; the instanceof check
            // rejects null, so off-screen cells are skipped.
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof VideoMiniHolder) {
                VideoMiniHolder videoMiniHolder = (VideoMiniHolder) viewHolder;
                videoMiniHolder.onVideoEnabled();
            }
        }
    }

    @Override
    public String getVideoTag() {
        return null;
    }

    /**
     * Feeds the grid from the message list held by BaseAdapter2 and ties playback to each cell's
     * attach, detach and recycle events.
     */
    class VideoMiniAdapter extends BaseAdapter2 {

        private LayoutInflater mInflater;

        public VideoMiniAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public VideoMiniHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // All cells share one layout, so viewType is not consulted.
            return new VideoMiniHolder(mInflater.inflate(R.layout.item_msg_video_mini_single, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VideoMiniHolder) holder).bindData((UIMessage) getData(position));
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            VideoMiniHolder videoMiniHolder = (VideoMiniHolder) holder;
            super.onViewDetachedFromWindow(videoMiniHolder);
            L.i(ChatVideoMiniVH.this.TAG, "onViewDetachedFromWindow,stop play holder.info thumb url=" + videoMiniHolder.videoInfo.thumbUrl);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            VideoMiniHolder videoMiniHolder = (VideoMiniHolder) holder;
            super.onViewAttachedToWindow(videoMiniHolder);
            L.i(ChatVideoMiniVH.this.TAG, "onViewAttachedToWindow,start play holder.info thumb url=" + videoMiniHolder.videoInfo.thumbUrl);
            // A cell coming on screen starts muted playback only when its video is already cached;
            // nothing is downloaded from here.
            videoMiniHolder.checkToPlayVideo(true);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            VideoMiniHolder videoMiniHolder = (VideoMiniHolder) holder;
            super.onViewRecycled(videoMiniHolder);
            L.w(ChatVideoMiniVH.this.TAG, "onViewRecycled,");
            // Recycling stops mini playback in the chat adapter and shows the cover again before
            // the holder is reused for another message.
            videoMiniHolder.release();
        }

    }

    /**
     * Requests a video by key only when it is not yet on disk. An empty key is logged and dropped,
     * and an existing file ends the call. Otherwise the file service is asked for a download URL
     * in the background, and an ok reply starts the download.
     */
    private void downloadVideoFile(String key) {
        if (TextUtils.isEmpty(key)) {
            L.e(TAG, "checkToDownload,Key is empty");
            return;
        }

        File videoFile = IMSDKManager.INSTANCE.getDownloadFile(key);
        if (videoFile != null && videoFile.exists()) {
            //文件已经存在，不用下载了
            return;
        }

        //下载文件
        ServiceManager.fileService.getDownloadUrl(key).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                if (response.body().isOk()) {
                    String url = response.body().data.download_url;
                    // Skips starting a second download for a URL that the download manager already
                    // reports as in progress.
                    if (!DownloadManager.getInstance().isDownloading(url)) {
                        UIDownloadDescription des = new UIDownloadDescription(null, -1, null);
                        IMSDKManager.INSTANCE.download(url, true, des);
                    }
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

            }
        });
    }

    /**
     * One grid cell: it holds the bound message and its video info, and forwards play and stop
     * requests to the chat adapter passed to the outer holder.
     */
    public class VideoMiniHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.smallVideoContainer)
        View videoContainer;

        @BindView(R.id.video_view)
        public View videoView;

        @BindView(R.id.cover_view)
        ImageView coverView;

        @BindView(R.id.video_cover_un_prepared)
        View coverLoading;

        @BindView(R.id.mini_solid)
        CommentRingView mini_solid;

        @BindView(R.id.iv_mini_voice)
        ImageView iv_mini_voice;

        private IMVideoMiniInfo videoInfo;
        private UIMessage uiMessage;
        private boolean isSending = false;
        /**
         * The last mute flag passed to playVideo; it starts as true.
         */
        private boolean mute = true;

        public VideoMiniHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Must run before onClick or checkToPlayVideo, because both read the message and video
         * info stored here.
         */
        public void bindData(UIMessage data) {
            uiMessage = data;
            videoInfo = (IMVideoMiniInfo) data.body;
            L.w(TAG, "bindData,info.body=" + videoInfo.toString());

            String thumbUrl = videoInfo.thumbUrl;
            String key = videoInfo.videoId;
            boolean loading = false;

            // Stores this cell's video key on the video view under view_tag_video_key; each rebind
            // replaces it.
            videoView.setTag(R.id.view_tag_video_key, key);

            // For the current user's own message, the loading mark shows while the thumbnail URL
            // is empty. For a received message, it shows until the downloaded file for the video
            // key exists on disk.
            if (data.sender == IMSDKManager.INSTANCE.getUid()) {

                updateMsgStatus();
                if (TextUtils.isEmpty(videoInfo.thumbUrl)) {
                    loading = true;
                }
            } else {
                File thumbFile = IMSDKManager.INSTANCE.getDownloadFile(key);
                if (thumbFile == null || !thumbFile.exists()) {
                    loading = true;
                }
            }

            resetBindState();
            switchLoading(loading);
            if (!TextUtils.isEmpty(thumbUrl)) {
                ImageLoader.loadImage(coverView.getContext(), thumbUrl, coverView);
            }
        }

        private void resetBindState() {

        }

        private void switchLoading(boolean on) {
            L.i(TAG, "switchLoading,isLoading=" + on);
            coverLoading.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        }

        private void setCoverHidden(boolean hidden) {
            coverView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }

        @OnClick({R.id.video_view, R.id.fail_view})
        @Optional
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.fail_view:
                    MsgManager.INSTANCE.resendMessage(uiMessage.msgUuid, uiMessage.isGroup);
                    break;
                case R.id.video_view:
                    coverView.setSelected(true);
                    mChatAdapter.onVideoMiniActivatedChanged(videoView,iv_mini_voice,mini_solid);


                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoId)) {
                        // Passes false so a tap plays with sound; the automatic start on attach
                        // passes true instead.
                        if (!checkToPlayVideo(false)){
                            downloadVideoFile(videoInfo.videoId);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        private void release(){
            L.i(TAG, "release");
            mChatAdapter.onVideoMiniStop();
            coverView.setVisibility(View.VISIBLE);
        }

        /**
         * 当前视频变为播放状态
         */
        public void onVideoEnabled() {
            checkToPlayVideo(true);
        }

        /**
         * Plays from the local file for this video's id when that file exists, and returns whether
         * it did. A false result tells the caller that a download is still needed. bindData must
         * have run first, since videoInfo is read without a null check.
         */
        public boolean checkToPlayVideo(boolean mute){
            L.i(TAG, "checkToPlayVideo,key=" + videoInfo.videoId );
            boolean hasCache = false;
            File videoFile = IMSDKManager.INSTANCE.getDownloadFile(videoInfo.videoId);
            if (videoFile != null && videoFile.exists()) {
                hasCache = true;
                //播放视频
                playVideo(videoFile.getAbsolutePath(), mute);
            }
            return hasCache;
        }

        private void stopVideoMini() {
            mChatAdapter.onVideoMiniStop();
        }

        /**
         * Records the mute flag on the holder, then passes this holder, the file path and the flag
         * to the chat adapter, which does the playing.
         */
        private void playVideo(String path, boolean mute) {
            this.mute = mute;
            mChatAdapter.playVideoMini(this, path, mute);
        }
    }

    /**
     * Splits the horizontal spacing so each gap between neighbouring columns equals
     * spacingHorizontal while the outer edges get none. It puts spacingVertical above every row
     * except the first.
     */
    static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacingHorizontal;
        private int spacingVertical;

        public GridSpacingDecoration(int spanCount, int spacingHorizontal, int spacingVertical) {
            this.spanCount = spanCount;
            this.spacingHorizontal = spacingHorizontal;
            this.spacingVertical = spacingVertical;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int childPos = parent.getChildAdapterPosition(view);
            final int columnIndex = childPos % spanCount;

            // Example with spanCount 2 and spacingHorizontal 20: column 0 gets left 0 and right 20
            // - 20/2 = 10, and column 1 gets left 20/2 = 10 and right 20 - 40/2 = 0, so the middle
            // gap is 10 + 10 = 20. Integer division can drop a pixel when the spacing is not a
            // multiple of spanCount.
            outRect.left = columnIndex * spacingHorizontal / spanCount;
            outRect.right = spacingHorizontal - (columnIndex + 1) * spacingHorizontal / spanCount;
            outRect.top = 0;
            outRect.bottom = 0;
            // Adapter positions 0 and 1 fill the first row of two columns, so only later cells get
            // the top gap.
            if (childPos >= spanCount) {
                outRect.top = spacingVertical;
            }
        }
    }

}
