/*
 * Builds a horizontal pager of every image message in the hosting ChatActivity's list, in list
 * order, and opens it at the message whose uuid matches the argument. The image list and the
 * sender list are filled side by side, so index i in both belongs to the same message. The adapter
 * uses the sender to decide whether a local file is shown instead of the remote URL.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.chat.chatdetail.ChatActivity;
import com.sankuai.xm.im.IMImageInfo;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pages of the chat's pictures, opened at the one whose message uuid is
 * "key_image_key". Pictures zoom; a tap closes the preview.
 */
public class ImagePreviewFrag extends BaseFragment {

    @BindView(R.id.viewPager)
    RecyclerViewPager viewPager;

    /**
     * Parallel lists: mSenders.get(i) is the sender of mImages.get(i).
     */
    private final List<IMImageInfo> mImages = new ArrayList<>();
    private final List<Long> mSenders = new ArrayList<>();

    public static ImagePreviewFrag newInstance(Bundle args) {
        ImagePreviewFrag fragment = new ImagePreviewFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_image_preview;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        String key = getArguments().getString("key_image_key");
        // start counts images only, not all messages. With messages [text, image A, text, image B]
        // and the key of B, start becomes 1. If no uuid matches it stays 0; if the host is not a
        // ChatActivity, the pager has no pages.
        int start = 0;
        if (getActivity() instanceof ChatActivity) {
            for (UIMessage msg : ((ChatActivity) getActivity()).getMsgLists()) {
                if (msg.body instanceof IMImageInfo) {
                    if (TextUtils.equals(msg.msgUuid, key)) {
                        // Taken before the add, so it is the index the matching image is about to
                        // get.
                        start = mImages.size();
                    }
                    mImages.add((IMImageInfo) msg.body);
                    mSenders.add(msg.sender);
                }
            }
        }
        viewPager.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        viewPager.setAdapter(new ImageAdapter());
        viewPager.scrollToPosition(start);
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
    }

    @Override
    public String getPage() {
        return null;
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page is a PhotoView filling the pager, which gives pinch zoom.
            PhotoView photoView = new PhotoView(parent.getContext());
            photoView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    close();
                }
            });
            return new RecyclerView.ViewHolder(photoView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            IMImageInfo info = mImages.get(position);
            // The remote originUrl is the default source.
            String url = info.originUrl;
            // Own pictures are shown from the local file while it is there.
            if (mSenders.get(position) == IMSDKManager.INSTANCE.getUid() && !TextUtils.isEmpty(info.localPath)) {
                url = info.localPath;
            }
            // Glide is tied to this fragment, so loads follow its lifecycle.
            Glide.with(ImagePreviewFrag.this).load(url).into((PhotoView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }
    }
}
