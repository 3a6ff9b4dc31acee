/*
 * Lists play entries as rows, each with a frame animation chosen by the entry's num, and can put
 * an optional header view in front. Row positions count the header, so when a header exists the
 * data index is the position minus one. currentSected holds the selected row's adapter position,
 * or -1 when none is selected. Tapping a row's button starts its animation, records the row as
 * selected and tells the OnItemClickListener. Tapping the holder layout calls the
 * OnGifClickListener. updateDataSource and setHeaderView both replace state and redraw every row.
 */
package com.raltalix.qsapp.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfo;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.List;

public class FcVideoPlayAdapter extends RecyclerView.Adapter<FcVideoPlayAdapter.MyViewHolder> {

    /**
     * The header type is used only at position 0, and only while mHeaderView is non-null.
     */
    public static final int TYPE_HEADER =0;
    public static final int TYPE_NORMAL = 1;

    private View mHeaderView;

    public List<VideoPlayInfo> videoPlayList;

    /**
     * Adapter position of the row whose animation runs, header included; -1 means no row is
     * selected.
     */
    public int currentSected = -1;

    private OnItemClickListener mListener;

    private OnGifClickListener gifClickListener;

    public OnItemClickListener getmListener() {
        return mListener;
    }

    public void setmListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }


    public void setGifClickListener(OnGifClickListener gifClickListener) {
        this.gifClickListener = gifClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        // The header holder wraps the one shared mHeaderView. Its constructor skips the view
        // lookups, so its fields stay null, and onBindViewHolder returns early for it.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new MyViewHolder(mHeaderView);
            return holder;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fc_video_play, parent, false);
        holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Header rows have no data. Other rows shift by one when a header is present: with a
        // header, position 3 shows videoPlayList.get(2).
        if(getItemViewType(position) == TYPE_HEADER) return;

        if (mHeaderView == null) {

            holder.bindData(position, videoPlayList.get(position));
        } else {

            holder.bindData(position, videoPlayList.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // A null list still counts the header row, so an adapter with only a header reports one
        // item.
        if(videoPlayList == null) {
            return mHeaderView == null ? 0 : 1;
        }else{
            return mHeaderView == null ? videoPlayList.size() : videoPlayList.size()+1;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public VideoPlayInfo model;
        private AnimationDrawable animationDrawable;
        private TextView detailTextView;
        private ImageView animImageView;
        private ImageView avatarImageView;
        private LinearLayout textbackground;

        public RelativeLayout holderLayout;

        /**
         * The animation view's own layout params, changed in place by the play methods. Each play
         * method clears the margins before setting its own.
         */
        RelativeLayout.LayoutParams animParams;


        private int mPosition;


        public MyViewHolder(View itemView) {
            super(itemView);

            // The header view has no row widgets, so the lookups and listeners are skipped.
            if (itemView == mHeaderView) {
                return;
            }

            animImageView = (ImageView) itemView.findViewById(R.id.anim_imageview);
            avatarImageView = (ImageView) itemView.findViewById(R.id.fc_iv_avatar);
            detailTextView = (TextView) itemView.findViewById(R.id.fc_tv_detail);
            textbackground = (LinearLayout) itemView.findViewById(R.id.ll_btn_bg);
            holderLayout = (RelativeLayout) itemView.findViewById(R.id.holder_layout);

            // These params are the view's own object, so the play methods edit them in place and
            // apply them again.
            animParams = (RelativeLayout.LayoutParams) animImageView.getLayoutParams();

            // The animation starts even when this row is already selected. Only a change of
            // selection updates currentSected and notifies the listener. The row that was selected
            // before is not stopped here.
            textbackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAnimation();
                    if (mPosition != currentSected) {
                        currentSected = mPosition;
                        if (mListener != null) {
                            mListener.onItemClickListener(MyViewHolder.this);
                        }
                    }
                }
            });

            animImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gifClickListener != null)
                        gifClickListener.OnGifClickListener();
                }
            });
        }

        /**
         * position is the adapter position, header included, so it can be compared with
         * currentSected. The detail text set first stays only when num matches none of the known
         * values, because each play method replaces it.
         */
        public void bindData(int position, VideoPlayInfo playInfo) {
            mPosition = position;
            detailTextView.setText("看ta的涂鸦" + position);

            String num = playInfo.num;
            model = playInfo;
            if (TextUtils.equals(num, "tuya")) {
                playTuYa();
            } else if (TextUtils.equals(num, "fcgif")) {
                playGif();
            } else if (TextUtils.equals(num, "luyin")) {
                playAAC();
            } else if (TextUtils.equals(num, "tiezhi")) {
                playTieZhi();
            } else if(TextUtils.equals(num, "liwutiezhi")) {
                playLiwutiezhi();
            } else if(TextUtils.equals(num, "biaoqian")) {
                playBiaoqian();
            } else if(TextUtils.equals(num, "bianxing")) {
                playBianxing();
            }
            // The drawable is read after the play method sets the image resource, so it is the new
            // animation. stopAnimation(false) keeps currentSected, so rebinding an unselected row
            // does not clear another row's selection.
            animationDrawable = (AnimationDrawable) animImageView.getDrawable();
            if (position == currentSected) {
                startAnimation();
            } else {
                stopAnimation(false);
            }

            ImageLoader.loadAvatar(avatarImageView.getContext(), playInfo.getHeaderUrl(), avatarImageView);

        }

        public void startAnimation() {
            textbackground.setSelected(true);
            animImageView.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }

        public void stopAnimation() {
            stopAnimation(true);
        }


        /**
         * Passing true also clears the selection; bindData passes false.
         */
        public void stopAnimation(boolean clearMark) {
            if (clearMark)
                currentSected = -1;
            animationDrawable.stop();
            animImageView.setVisibility(View.INVISIBLE);
            textbackground.setSelected(false);
        }

        /**
         * Margins are reset to zero before each effect sets its own, because a recycled holder
         * keeps the same params between binds. Doodle sits 25dp down and 7dp in from the left.
         */
        public void playTuYa() {
            animParams.setMargins(0, 0, 0, 0);
            animParams.topMargin = DisplayUtils.dip2px(itemView.getContext(), 25);
            animParams.leftMargin = DisplayUtils.dip2px(itemView.getContext(), 7);

            animImageView.setLayoutParams(animParams);

            detailTextView.setText("涂鸦");
            animImageView.setScaleType(ImageView.ScaleType.MATRIX);
            animImageView.setImageResource(R.drawable.fc_doodle_animation);
        }

        public void playGif() {
            animParams.setMargins(0, 0, 0, 0);
            animParams.topMargin = DisplayUtils.dip2px(itemView.getContext(), 20);

            animImageView.setLayoutParams(animParams);

            detailTextView.setText("Gif");
            animImageView.setScaleType(ImageView.ScaleType.CENTER);
            animImageView.setImageResource(R.drawable.fc_gif_animation);
        }

        public void playAAC() {
            animParams.setMargins(0, 0, 0, 0);
            animParams.topMargin = DisplayUtils.dip2px(itemView.getContext(), 30);

            animImageView.setLayoutParams(animParams);
            detailTextView.setText("配音");
            animImageView.setScaleType(ImageView.ScaleType.CENTER);
            animImageView.setImageResource(R.drawable.fc_dub_animation);
        }

        public void playTieZhi() {
            animParams.setMargins(0, 0, 0, 0);
            animImageView.setLayoutParams(animParams);
            detailTextView.setText("贴纸");

            animImageView.setScaleType(ImageView.ScaleType.CENTER);
            animImageView.setImageResource(R.drawable.fc_tiezhi_animation);
        }

        public void playLiwutiezhi() {
            animParams.setMargins(0, 0, 0, 0);
            animParams.bottomMargin = DisplayUtils.dip2px(itemView.getContext(), 25);

            animImageView.setLayoutParams(animParams);
            detailTextView.setText("礼物");
            animImageView.setScaleType(ImageView.ScaleType.CENTER);
            animImageView.setImageResource(R.drawable.fc_liwu_animation);
        }

        public void playBiaoqian() {
            animParams.setMargins(0, 0, 0, 0);
            animParams.bottomMargin = DisplayUtils.dip2px(itemView.getContext(), 35);
            animImageView.setLayoutParams(animParams);
            detailTextView.setText("标签");
            animImageView.setImageResource(R.drawable.fc_bq_animation);
        }

        /**
         * Morph uses the same animation resource as the tag effect, with no margins.
         */
        public void playBianxing() {
            animParams.setMargins(0, 0, 0, 0);
            animImageView.setLayoutParams(animParams);
            detailTextView.setText("变形");
            animImageView.setScaleType(ImageView.ScaleType.CENTER);
            animImageView.setImageResource(R.drawable.fc_bq_animation);
        }

    }

    /**
     * Replaces the list without copying and redraws every row. currentSected is kept, so the
     * selection can point to a different entry afterwards.
     */
    public void updateDataSource(List<VideoPlayInfo> playList) {
        videoPlayList = playList;
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        // Keeps the selection on the same entry when the header appears or disappears: adding a
        // header moves selection 2 to 3, and removing it moves 3 to 2. Swapping one header for
        // another changes nothing.
        if (currentSected != -1 && (mHeaderView == null) != (headerView == null))
            currentSected += headerView != null ? 1 : -1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
       if(mHeaderView !=null && position==0){
            return  TYPE_HEADER;
        }else {
            return TYPE_NORMAL;
        }
    }


    public interface OnItemClickListener {
        void onItemClickListener(MyViewHolder viewHolder);
    }

    /**
     * Called when a row's holder layout is tapped; it carries no row information.
     */
    public interface OnGifClickListener {
        void OnGifClickListener();
    }
}
