/*
 * Shows MusicV2 search results in a RecyclerView, one row per track with a round cover, a play or
 * pause state, a name and a singer. Tapping a row's cover hands its track to the callback. A row's
 * look follows the entry's isPlay field, so the row must be rebound to show a change.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.music.MusicV2;
import com.raltalix.qsapp.utils.ImageLoader;

public class MusicSearchListAdapter extends BaseAdapter2<MusicSearchListAdapter.MusicSearchListHolder, MusicV2> {

    /**
     * Must be set before any cover is tapped, because onClick calls it without a check.
     */
    private MusicSearchListCallBack mCallBack;

    public MusicSearchListCallBack getmCallBack() {
        return mCallBack;
    }

    public void setmCallBack(MusicSearchListCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public class MusicSearchListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.image_icon_iv)
        ImageView imageIconIv;
        @BindView(R.id.play_status_iv)
        ImageView playStatusIv;
        @BindView(R.id.music_name_tv)
        TextView musicNameTv;
        @BindView(R.id.music_albumTitle_tv)
        TextView musicAlbumTitleTv;

        MusicV2 music;
        public MusicSearchListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(MusicV2 data, int position)
        {
            music = data;
            // Goes through updateImage so a recycled row with the same url does not load the cover
            // again.
            updateImage(data.music_coin, imageIconIv);

            // isPlay picks both the button icon and the cover background, so a playing track shows
            // pause with the selected frame.
            playStatusIv.setImageResource(music.isPlay ? R.drawable.music_pause_btn : R.drawable.music_start_btn);
            imageIconIv.setBackgroundResource(music.isPlay ? R.drawable.music_selected_bg : R.drawable.music_selected_bg_default);

            if(data.music_name != null)
            {
                musicNameTv.setText(data.music_name);
            }
            else
            {
                musicNameTv.setText("");
            }
            musicAlbumTitleTv.setText(data.singer_name);
            // Only the cover is clickable. This holder is the listener and reads the music field
            // set above, so it reports the track it was last bound to.
            imageIconIv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.image_icon_iv:

                    mCallBack.onItemClick(music);

                    break;
            }
        }
    }

    //图片加载（防止重新加载，记录上次加载的地址）
    public void updateImage(final String url, final ImageView faceImg) {
        // The last url is stored on the view under a tag key and is null on a fresh view. Example:
        // binding a.png loads it and tags a.png, and binding a.png again does nothing. An empty
        // url shows the default cover and tags an empty string, so a later a.png loads again. The
        // old image is cleared before loading so a reused view does not show the previous cover in
        // the meantime.
        String url_old = (String) faceImg.getTag(R.string.KEY_OLD_IMG_URL);
        if (TextUtils.isEmpty(url)) {
            faceImg.setImageResource(R.drawable.music_select_default);
            faceImg.setTag(R.string.KEY_OLD_IMG_URL, "");
        } else if (!url.equals(url_old)) {
            faceImg.setImageBitmap(null);
            ImageLoader.loadCircle(faceImg.getContext(), url, faceImg);
            faceImg.setTag(R.string.KEY_OLD_IMG_URL, url);
        }
    }

    @Override
    public MusicSearchListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_music_item, parent,false);
        MusicSearchListHolder holder = new MusicSearchListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MusicSearchListHolder holder, int position) {

        holder.bindData(getData(position), position);
    }

    public interface MusicSearchListCallBack
    {
        void onItemClick(MusicV2 music);
    }
}
