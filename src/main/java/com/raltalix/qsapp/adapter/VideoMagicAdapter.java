/*
 * Shows video effect tiles, one item_magic_holder row per MagicData from BaseAdapter2's getData.
 * Each row shows the effect name, a preview loaded by effectId through ImageLoader.loadGif, a
 * stroke that follows isSelected, and a tinted mask that appears only while isEditing is true. The
 * adapter also acts as a RecyclerView.OnItemTouchListener, but its handlers intercept nothing, so
 * touches pass through to the rows.
 */
package com.raltalix.qsapp.adapter;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.MagicData;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.CornerView;
import com.raltalix.qsapp.view.RadiusImageView;

public class VideoMagicAdapter extends BaseAdapter2<VideoMagicAdapter.MagicHolder, MagicData> implements RecyclerView.OnItemTouchListener {
    private static final String TAG = "VideoMagicAdapter";

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public VideoMagicAdapter.MagicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magic_holder, parent, false);
        MagicHolder holder = new MagicHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoMagicAdapter.MagicHolder holder, int position) {
        holder.bindData(getData(position));
    }

    class MagicHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_magic_play_type)
        RadiusImageView ivMagicType;
        @BindView(R.id.tv_magic_play_type)
        TextView tvMagicType;
        @BindView(R.id.corner)
        CornerView mCorner;
        @BindView(R.id.container_magic_type)
        FrameLayout container;
        @BindView(R.id.mask_magic_effect_editing)
        ImageView ivMask;
        @BindView(R.id.view_stroke)
        View viewStroke;

        public MagicHolder(View itemView) {
            super(itemView);


            ButterKnife.bind(this, itemView);
        }

        public void bindData(MagicData data) {
            tvMagicType.setText(data.effectName);
            viewStroke.setSelected(data.isSelected);
            // Falls back to fully transparent white when effectColor is empty or Color.parseColor
            // rejects it, for example an unknown name or a malformed "#" string. A bad color
            // therefore keeps this default instead of aborting the bind.
            int maskColor = 0x00FFFFFF;
            if( !TextUtils.isEmpty(data.effectColor) && data.effectColor.length() > 0){
                try {
                    maskColor = Color.parseColor(data.effectColor);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            // Alpha is forced to 204 of 255 (about 80%) whatever the parsed value had. For
            // example, "#FF0000" becomes 0xCCFF0000, and the default becomes 0xCCFFFFFF, a
            // translucent white.
            maskColor = ColorUtils.setAlphaComponent(maskColor, 204);
            ivMask.setBackgroundColor(maskColor);
            ivMask.setVisibility(data.isEditing ? View.VISIBLE : View.GONE);
            ImageLoader.loadGif(data.effectId, ivMagicType);

        }
    }
}
