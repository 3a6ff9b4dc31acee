/*
 * Lists background-music choices in a horizontal RecyclerView and turns a tap into a chosen track,
 * downloading the track first when needed. loadData reads the tracks from DbManager2 and puts a
 * placeholder with id -1 in front of them. A tap moves the highlight, then onMusicClicked either
 * reports the track at once or downloads it with xUtils to the path MusicUtils derives from its
 * url, and reports the choice only after the download succeeds. Every listener call goes through
 * canReport.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.music.Music;
import com.raltalix.qsapp.utils.MusicUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.SafeCaller;

/**
 * Background-music picker of the preview screen: "no music" (id -1) followed by the tracks kept
 * in DbManager2. A track not yet on the device is downloaded to MusicUtils.getLocalPath first;
 * the listener hears the load, the download steps and the chosen track. Nothing is reported once
 * the SafeCaller is cancelled.
 */
public class MusicView extends FrameLayout {
    public RecyclerView musicRv;
    private final MusicAdapter mAdapter = new MusicAdapter();
    private MusicViewEventListener mListener;
    private SafeCaller mSafeCaller;
    /**
     * Created from the application context. It maps a track url to its local file path.
     */
    private final MusicUtils mMusicUtils;

    public MusicView(Context context) {
        this(context, null);
    }

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMusicUtils = new MusicUtils(context.getApplicationContext());
        musicRv = new RecyclerView(context);
        musicRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        musicRv.setAdapter(mAdapter);
        addView(musicRv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMusicViewEventListener(MusicViewEventListener listener) {
        mListener = listener;
    }

    public void setSafeCaller(SafeCaller safeCaller) {
        mSafeCaller = safeCaller;
    }

    /**
     * True only when a listener is set and the SafeCaller, if there is one, is not cancelled. With
     * no SafeCaller set, every event is delivered to the listener.
     */
    private boolean canReport() {
        return mListener != null && (mSafeCaller == null || !mSafeCaller.isCancel());
    }

    public void loadData() {
        if (canReport()) mListener.onLoadDataStarted();
        // The tracks are read synchronously on the calling thread, so the started event and the
        // success or failure event are reported back to back.
        List<Music> musics = DbManager2.getInstance().selectMusics();
        List<Music> items = new ArrayList<>();
        Music none = new Music();
        none.id = -1;
        items.add(none);
        // A null result still shows the placeholder and is reported as a failure. An empty list
        // counts as success, with only the placeholder in the list.
        if (musics != null) items.addAll(musics);
        mAdapter.setData(items);
        if (canReport()) {
            if (musics == null) mListener.onLoadDataFailed();
            else mListener.onLoadDataSucc();
        }
    }

    private void onMusicClicked(final Music music) {
        // The placeholder needs no file, so it is reported as chosen at once.
        if (music.id == -1) {
            if (canReport()) mListener.onClickMusicEvent(music);
            return;
        }
        final String path = mMusicUtils.getLocalPath(music.url);
        // A track whose file is already at its local path is chosen without any network call.
        if (new File(path).exists()) {
            if (canReport()) mListener.onClickMusicEvent(music);
            return;
        }
        RequestParams params = new RequestParams(music.url);
        params.setSaveFilePath(path);
        // With auto-resume on, xUtils continues a partial file at the save path instead of
        // starting over.
        params.setAutoResume(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                if (canReport()) mListener.onDownloadStarted(music);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (canReport()) mListener.onDownloadLoading(music, total, current);
            }

            @Override
            public void onSuccess(File result) {
                if (canReport()) {
                    // The saved path is reported first and then the choice, so the listener sees a
                    // downloaded track as chosen only once its file exists.
                    mListener.onDownloadSucc(music, result.getAbsolutePath());
                    mListener.onClickMusicEvent(music);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed download is reported but not turned into a choice, even though the
                // highlight has already moved to this track.
                if (canReport()) mListener.onDownloadError(music, ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled download is reported the same way and also does not select the
                // track.
                if (canReport()) mListener.onDownloadCancelled(music);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Music> mData = new ArrayList<>();
        /**
         * Index 0, the placeholder, starts highlighted.
         */
        private int mSelected = 0;

        void setData(List<Music> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Music music = mData.get(position);
            TextView text = (TextView) holder.itemView;
            // Tracks are labelled by list position, so the first track after the placeholder is
            // numbered 1.
            text.setText(music.id == -1 ? "无音乐" : "音乐" + position);
            text.setTextColor(position == mSelected ? Color.YELLOW : Color.WHITE);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int old = mSelected;
                    // Reads the holder's current position instead of the bound one. The old row
                    // and the new row are both redrawn to move the highlight before the click is
                    // handled.
                    mSelected = holder.getAdapterPosition();
                    notifyItemChanged(old);
                    notifyItemChanged(mSelected);
                    onMusicClicked(music);
                }
            });
        }
    }

    public interface MusicViewEventListener {
        void onLoadDataStarted();

        void onLoadDataSucc();

        void onLoadDataFailed();

        void onClickMusicEvent(Music music);

        void onDownloadStarted(Music music);

        void onDownloadLoading(Music music, long total, long current);

        void onDownloadSucc(Music music, String mp3Path);

        void onDownloadError(Music music, Throwable throwable);

        void onDownloadCancelled(Music music);
    }
}
