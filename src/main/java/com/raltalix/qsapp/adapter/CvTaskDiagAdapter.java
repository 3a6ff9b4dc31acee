/*
 * Pages through a list of UIMessages in a ViewPager and reuses page views from a pool.
 * instantiateItem takes a VideoItem from mItems or inflates a new one, binds the message at that
 * position and adds its view. destroyItem removes the view and returns the VideoItem to the pool.
 * getItemPosition checks each page's stored position and message against the current list, so
 * pages whose message moved or vanished are rebuilt after notifyDataSetChanged.
 */
package com.raltalix.qsapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.sankuai.xm.im.IMVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class CvTaskDiagAdapter extends PagerAdapter {

    LayoutInflater inflater;
    /**
     * Holds the caller's list by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    ArrayList<UIMessage> messages;

    public CvTaskDiagAdapter(ArrayList<UIMessage> info, LayoutInflater inflater) {
        messages = info;
        this.inflater = inflater;
    }

    public UIMessage getData(int position) {
        return messages.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return messages == null ? 0 : messages.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VideoItem videoItem;
        // A pooled item is reused first, so a new view is inflated only when no destroyed page is
        // waiting.
        if (mItems.size() > 0) {
            videoItem = mItems.remove(0);
        } else {
            videoItem = new VideoItem();
        }
        videoItem.bind(messages.get(position), position);
        container.addView(videoItem.itemView);
        return videoItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        VideoItem videoItem = (VideoItem) object;
        container.removeView(videoItem.itemView);
        mItems.add(videoItem);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager's key object for a page is the VideoItem itself, matched through its itemView.
        return view == ((VideoItem) object).itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        VideoItem sessionItem = (VideoItem) object;
        // 如果view指向变化了
        if (sessionItem.mPosition >= getCount() || sessionItem.message != messages.get(sessionItem.mPosition)) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }


    /**
     * Initialised with the instance, before any instantiateItem call, even though it is declared
     * below the methods. Destroyed pages are added at the end and taken from index 0, so the
     * oldest one is reused first.
     */
    private List<VideoItem> mItems = new ArrayList<>();//缓存池

    class VideoItem {
        View itemView;
        private int mPosition;
        public UIMessage message;
        /**
         * The child of llLay hidden by the last bind, kept so the next bind can show it again on a
         * reused page.
         */
        private View mHiddenChild;

        @BindView(R.id.ll_lay)
        LinearLayout llLay;
        @BindView(R.id.iv_img)
        ImageView ivImg;

        public VideoItem() {
            // Inflated without a parent; instantiateItem attaches it to the pager container.
            itemView = inflater.inflate(R.layout.item_task_item, null);
            ButterKnife.bind(this, itemView);
        }


        public void bind(final UIMessage message, final int position) {
            mPosition = position;
            this.message = message;
            // Restored first so that a recycled page doesn't keep a child hidden by its previous
            // message.
            if (mHiddenChild != null) {
                mHiddenChild.setVisibility(View.VISIBLE);
                mHiddenChild = null;
            }
            // For sender 11, the child of llLay at the page's own index is hidden when that index
            // exists; for example, page 1 hides the second child. No image is loaded on this path.
            if (message.sender == 11) {
                if (position < llLay.getChildCount()) {
                    mHiddenChild = llLay.getChildAt(position);
                    mHiddenChild.setVisibility(View.GONE);
                }
            }else  if (message.body instanceof IMVideoInfo) {
                String url = ((IMVideoInfo) message.body).thumbUrl;
                // dontAnimate stops Glide from fading the thumbnail in, so a reused page switches
                // image directly.
                Glide.with(ivImg.getContext()).load(url).dontAnimate().into(ivImg);
            }
        }
    }


}
