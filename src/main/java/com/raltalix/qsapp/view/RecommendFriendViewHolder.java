/*
 * A RecyclerView row that holds a horizontal list of recommended friends. bindData stores the list
 * and a type and refreshes the inner adapter. The adapter inflates one item per friend, and each
 * item shows the avatar, the name, a count of shared friends and up to as many thumbnails as the
 * item layout has image slots. The inner classes are not static, so items read the outer mType,
 * tvTitle and mCallback directly. Cancel and add clicks are passed to the callback with the
 * current type, and an avatar click opens that user's center.
 */
package com.raltalix.qsapp.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.ReCommendFriend;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.ToastUtils;

import java.util.List;

/**
 * 找朋友的RecyclerView 的适配器和Item 集合
 */

public class RecommendFriendViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.vp_friends)
    RecyclerView mVpFriends;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Optional receiver for add and dismiss clicks; while it is null those clicks are ignored.
     */
    private RecommendFriendCallback mCallback;
    private RecommendFriendAdapter mAdapter;
    private LayoutInflater mInflater;
    private List<ReCommendFriend> mFriends;
    /**
     * 1 or 2 choose the title and whether the shared-friend count shows; any other value leaves
     * both as they were.
     */
    private int mType;
    private int mPosition;
    private final LinearLayoutManager layoutManager;

    /**
     * The list and its adapter are created once per row and reused; later rows only swap the data
     * through bindData.
     */
    public RecommendFriendViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mInflater = LayoutInflater.from(itemView.getContext());
        layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mVpFriends.setLayoutManager(layoutManager);
        mAdapter = new RecommendFriendAdapter();
        mVpFriends.setAdapter(mAdapter);
    }


    public interface RecommendFriendCallback {
        public void addRecommendFriend(ReCommendFriend mFriend, int mType);

        public void popRecommendFriend(ReCommendFriend mFriend, int mType);
    }

    public RecommendFriendCallback getCallback() {
        return mCallback;
    }

    public void setCallback(RecommendFriendCallback callback) {
        mCallback = callback;
    }

    /**
     * Store the type before refreshing, because items read mType while they are being bound.
     */
    public void bindData(List<ReCommendFriend> friends, int type, int position) {
        this.mType = type;
        this.mFriends = friends;
        this.mPosition = position;

        // A full refresh rebinds every visible item, so the title and the count's visibility
        // follow a new type at once.
        mAdapter.setData(mFriends);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * A non-static inner class, so it and its items share the enclosing holder's fields.
     */
    class RecommendFriendAdapter extends BaseAdapter2 {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RecommendFriendItem) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public RecommendFriendItem createItemView(ViewGroup group, int viewType) {
            View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_recommend_friend, group, false);
            return new RecommendFriendItem(view);
        }

        /**
         * Each element from getData is cast to ReCommendFriend; the list must hold only that type.
         */
        public void bindItem(RecommendFriendItem item, int position) {
            item.bindData((ReCommendFriend) getData(position), position);
        }

        /**
         * Item holder for one friend; it keeps the bound friend so later clicks act on it.
         */
        public class RecommendFriendItem extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.btnCancle)
            ImageView mBtnCancle;
            @BindView(R.id.avatar_view)
            ImageView mAvatarView;
            @BindView(R.id.layout_find_friend)
            RelativeLayout mLayoutFindFriend;
            @BindView(R.id.about_layout)
            RelativeLayout mAboutLayout;
            @BindView(R.id.image_1)
            ImageView mImage1;
            @BindView(R.id.image_2)
            ImageView mImage2;
            @BindView(R.id.image_3)
            ImageView mImage3;
            @BindView(R.id.ll_friends)
            LinearLayout mLlFriends;
            @BindView(R.id.tv_name)
            TextView mTvName;
            @BindView(R.id.tv_samefriendnum)
            TextView mTvSamefriendnum;
            @BindView(R.id.loading_view)
            ProgressBar loadView;
            @BindView(R.id.tv_add_friend)
            TextView tvAddFriend;
            private ReCommendFriend mFriend;
            int position;

            public RecommendFriendItem(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Every item sets the shared title, so the last item bound decides its text.
             */
            public void bindData(final ReCommendFriend mFriend, int position) {
                if (mType == 2) {
                    tvTitle.setText("可能感兴趣");
                    mTvSamefriendnum.setVisibility(View.INVISIBLE);
                } else if (mType == 1) {
                    tvTitle.setText("可能认识");
                    mTvSamefriendnum.setVisibility(View.VISIBLE);
                }
                // Recycled items may show an old loading state, so each bind restores spinner
                // hidden and add label shown.
                loadView.setVisibility(View.INVISIBLE);
                tvAddFriend.setVisibility(View.VISIBLE);

                this.mFriend = mFriend;
                this.position = position;

                // The friend and its u_info must be non-null; only fclist is checked for null.
                ImageLoader.loadAvatar(mAvatarView.getContext(), this.mFriend.u_info.headurl, mAvatarView);
                mTvName.setText(this.mFriend.u_info.username);
                // Logs one action-count event for every bind, so scrolling back to an item counts
                // it again.
                IFStatisticsHandler.getInstance().onActionCountEvent("20025");
                mTvSamefriendnum.setText(mFriend.sameFriendNum + "个共同好友");
                List<FriendCircle> fclist = mFriend.fclist;
                int childCount = mLlFriends.getChildCount();
                // A null thumbnail list counts as empty, which hides every slot. With three image
                // slots and two entries, slots 0 and 1 show and slot 2 is hidden.
                int listSize = fclist == null ? 0 : fclist.size();
                int index = 0;
                // Assumes every child of mLlFriends is an ImageView; the number of children, not
                // the list size, bounds the loop.
                for (; index < childCount; index++) {
                    ImageView imageView = (ImageView) mLlFriends.getChildAt(index);
                    if (index < listSize) {
                        imageView.setVisibility(View.VISIBLE);
                        final FriendCircle circle = fclist.get(index);
                        // msgType 0 shows the real thumbnail; any other value shows a fixed
                        // placeholder and, on click, a toast instead of the picture.
                        if (mFriend.msgType == 0) {
                            ImageLoader.loadImage(imageView.getContext(), circle.thumburl, imageView);
                        } else {
                            imageView.setImageResource(R.drawable.ic_glass);
                        }
                        final int finalIndex = index;
                        // A new listener replaces the previous one on each bind, so a recycled
                        // slot never acts for the friend it showed before.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mFriend.msgType == 0) {
                                    onFriendCircleClick(circle, finalIndex);
                                } else {
                                    ToastUtils.showToast("这个人敲神秘，加了好友才能看哟", this);
                                }
                            }
                        });
                    } else {
                        // INVISIBLE, not GONE, so the shown thumbnails keep their positions in the
                        // row.
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }


                // All three views share this item's onClick, which tells them apart by view id.
                mAvatarView.setOnClickListener(this);
                mBtnCancle.setOnClickListener(this);
                mLayoutFindFriend.setOnClickListener(this);
            }

            private void onFriendCircleClick(FriendCircle circle, int index) {
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnCancle:
                        if (mCallback != null) {
                            mCallback.popRecommendFriend(this.mFriend, mType);
                        }
                        break;
                    case R.id.avatar_view:
                        // Opens the user center with the bound friend's uid and uses no callback.
                        UserCenterActivity.jumpTo(v.getContext(), this.mFriend.u_info.uid);
                        break;
                    case R.id.layout_find_friend:
                        if (mCallback != null) {
                            mCallback.addRecommendFriend(this.mFriend, mType);
                        }
                        break;
                }
            }
        }

    }
}
