/*
 * Shows the items handed over by BaseExpandAdapter as section titles, friend cells and a
 * group-chat row, and drives an outside index bar through OnIndexBarShowListener. On each data
 * update, onAfterUpdateData scans the items once and records two things: the row of the friends
 * title and the first row of each letter. getIndexLocation reads those letter rows back for the
 * bar. The title row, the attached RecyclerView and the listener together feed updateIndexBarTop,
 * which runs after every scroll and after every data update. The bar only moves once both the
 * listener and the list are set.
 */
package com.raltalix.qsapp.features.friend.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapters.BaseExpandAdapter;
import com.raltalix.qsapp.adapters.bean.IItem;
import com.raltalix.qsapp.adapters.utils.AdapterItemUtil;
import com.raltalix.qsapp.features.friend.GroupListActivity;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Group;
import com.raltalix.qsapp.model.friends.GroupChat;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friend grid of FriendsActivityV2: a title row per section (official friends, friends), the
 * friends of each section as cells, and a group-chat row that opens the group list. Tapping a
 * friend opens the friend's profile. The letters of the friends section go to the index bar, and
 * the bar's top follows the friends section's title row.
 */
public class FriendsAdapterV2 extends BaseExpandAdapter<Group, Friend, FriendsAdapterV2.FriendItemView> {

    /**
     * Receives the index letters and the bar's top; while it is null, updateIndexBarTop does
     * nothing and letters are computed but not delivered.
     */
    private OnIndexBarShowListener mIndexBarShowListener;
    /**
     * Set when the adapter is attached; until then no top is computed and no deferred update is
     * posted.
     */
    private RecyclerView mRecyclerView;
    /**
     * Adapter position of the friends section's title row, or -1 when the current items have none;
     * rebuilt on every data update.
     */
    private int mFriendTitlePosition = -1;
    /**
     * The row of the first friend under each index letter.
     */
    private final Map<String, Integer> mLetterPositions = new HashMap<>();

    public void setIndexBarShowListener(OnIndexBarShowListener listener) {
        mIndexBarShowListener = listener;
    }

    @Override
    protected FriendItemView getExpandItemView() {
        return new FriendItemView(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        // Any scroll step can move the title row, so the bar's top is recomputed on each
        // onScrolled call.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateIndexBarTop();
            }
        });
    }

    @Override
    protected void onAfterUpdateData(List<IItem> items) {
        // Letters keep the order in which their first friend appears, not sorted, and a letter
        // seen again keeps its first row. Example: friends with letters B, A, B at rows 5, 6, 7
        // give [B, A], with B at 5 and A at 6.
        List<String> letters = new ArrayList<>();
        mFriendTitlePosition = -1;
        mLetterPositions.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                IItem item = items.get(i);
                // A Group of type 1 that is not a GroupChat marks the friends title; if several
                // match, the last one wins. Friends with usertype 1 are left out of the index.
                if (item instanceof Group && !(item instanceof GroupChat) && ((Group) item).type == 1) {
                    mFriendTitlePosition = i;
                } else if (item instanceof Friend && ((Friend) item).usertype != 1) {
                    String letter = getLetter((Friend) item);
                    if (!letters.contains(letter)) {
                        letters.add(letter);
                        mLetterPositions.put(letter, i);
                    }
                }
            }
        }
        if (mIndexBarShowListener != null) {
            // Called even when the items are null or empty, so the bar also gets an empty letter
            // list.
            mIndexBarShowListener.onIndexDataChanged(letters);
        }
        if (mRecyclerView != null) {
            // Posted instead of run now, so the title row's holder is looked up on a later pass of
            // the main thread, after this call has returned.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateIndexBarTop();
                }
            });
        }
    }

    /**
     * @return the row of the first friend under the index letter, or null when there is none
     */
    public Integer getIndexLocation(String letter) {
        return mLetterPositions.get(letter);
    }

    /**
     * Below the friends title row while it is on screen, at the list's top once it has scrolled
     * away upwards, hidden (0) when there is no friends section.
     */
    private void updateIndexBarTop() {
        if (mIndexBarShowListener == null || mRecyclerView == null) {
            return;
        }
        int top = 0;
        if (mFriendTitlePosition >= 0) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mFriendTitlePosition);
            if (holder != null) {
                // holder.itemView.getBottom() is relative to the list, so adding the list's own
                // top places the bar in the list's parent. Example: list top 120 and title row
                // bottom 300 give 420.
                top = mRecyclerView.getTop() + holder.itemView.getBottom();
            } else if (mRecyclerView.getChildCount() > 0
                    && mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)) > mFriendTitlePosition) {
                // The title row has scrolled off above the first visible row, so the bar sits at
                // the list's top; the +1 keeps the value from being 0, which means hidden. A title
                // row still below the screen, or a list with no children, leaves 0.
                top = mRecyclerView.getTop() + 1;
            }
        }
        mIndexBarShowListener.onIndexBarMarginTopChanged(top);
    }

    private static String getLetter(Friend friend) {
        // The pyremark value wins when it is not empty, else pyuname is used. Example: an empty
        // pyremark and pyuname "li" give "L"; a first character other than A to Z after
        // upper-casing, or both values empty, gives "#".
        String py = !TextUtils.isEmpty(friend.getPyremark()) ? friend.getPyremark() : friend.getPyuname();
        if (!TextUtils.isEmpty(py)) {
            String letter = String.valueOf(py.toUpperCase().charAt(0));
            if (letter.matches("[A-Z]")) {
                return letter;
            }
        }
        return "#";
    }

    public static class FriendItemView extends BaseExpandAdapter.ExpandItemView {

        private TextView mTitle;
        private ImageView mAvatar;
        private TextView mName;

        public FriendItemView(BaseExpandAdapter adapter) {
            super(adapter);
        }

        @Override
        public int getLayoutResId(int viewType) {
            // Friend and GroupChat types get their own layouts; every other view type, section
            // titles included, gets the section layout.
            if (viewType == AdapterItemUtil.getIntType(Friend.class)) {
                return R.layout.item_friend_cell;
            } else if (viewType == AdapterItemUtil.getIntType(GroupChat.class)) {
                return R.layout.item_friend_group_chat;
            }
            return R.layout.item_friend_section;
        }

        @Override
        protected void initExpandViews(View itemView, int viewType) {
            // All three views are looked up whatever the layout; a view absent from the inflated
            // layout stays null, and each bind branch touches only the views of its own layout.
            mTitle = (TextView) itemView.findViewById(R.id.tv_section_title);
            mAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            mName = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        protected void onBindExpandViewHolder(IItem item, int position, int viewType) {
            if (item instanceof Friend) {
                final Friend friend = (Friend) item;
                // The remark is shown when not empty, else the user name.
                mName.setText(TextUtils.isEmpty(friend.getRemark()) ? friend.getUsername() : friend.getRemark());
                ImageLoader.loadAvatar(itemView.getContext(), friend.getHeadurl(), mAvatar);
                // The listener is replaced on every bind, so a recycled cell opens the friend it
                // currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserCenterActivity.jumpTo(v.getContext(), friend.getUid());
                    }
                });
            } else if (item instanceof GroupChat) {
                // This branch is tested before Group, so a GroupChat item that is also a Group
                // gets the count row and the group-list click.
                mTitle.setText("群聊 (" + ((GroupChat) item).groupChatCount + ")");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.getContext().startActivity(new Intent(v.getContext(), GroupListActivity.class));
                    }
                });
            } else if (item instanceof Group) {
                Group group = (Group) item;
                // Type 0 picks the first label and any other type the second; the number in
                // parentheses is group.getSize().
                mTitle.setText((group.type == 0 ? "官方" : "好友") + " (" + group.getSize() + ")");
            }
        }
    }

    /**
     * Letters arrive once per data update; the top arrives after each scroll and each update, with
     * 0 meaning the bar should be hidden.
     */
    public interface OnIndexBarShowListener {
        void onIndexDataChanged(List<String> indexes);

        void onIndexBarMarginTopChanged(int newTopMargin);
    }
}
