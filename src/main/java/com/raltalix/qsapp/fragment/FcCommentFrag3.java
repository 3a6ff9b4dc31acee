/*
 * Shows a list of comment messages on posts, where each row has an avatar, a name, the time since
 * the comment, content with mention ranges colored, a status line and a cover image, and a tap
 * opens the post's detail screen. onCreateView keeps the inflater for the rows. onInflated builds
 * the list, requests the first batch, resets the stored new-comment count and registers for
 * events. refreshData moves mMsgList into the adapter or shows the empty hints, and onMoreFetched
 * lowers the stored count and removes the load-more footer when no more data exists. onDestroyView
 * unregisters.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.FcVideoDetailActivityV3;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.UIFcMsgInfo;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.Mentionrule;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TextViewUtil;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.FooterView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FcCommentFrag3 extends FcHistoryMsgFrag {

    @BindView(R.id.interactionRecyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.iv_nodata_hint)
    View ivHint;
    @BindView(R.id.tv_no_msg_hint)
    View tvHint;

    private LinearLayoutManager interactionManager;
    private CommentAdapter mAdapter;
    private LayoutInflater mInflater;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    private FooterView footerLoadingView;


    /**
     * The flag is stored under "onlyNew", and onInflated reads it back to choose how many comments
     * the first fetch asks for.
     */
    public static FcCommentFrag3 newInstance(boolean onlyNew) {

        FcCommentFrag3 fragment = new FcCommentFrag3();
        Bundle bundle = new Bundle();
        bundle.putBoolean("onlyNew",onlyNew);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept because CommentAdapter creates rows with it, so rows can only be
        // created after onCreateView has run.
        mInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        initRecyclerView();
        // With onlyNew, the fetch size is the stored new-comment count; otherwise it is 20. For
        // example, a stored count of 7 fetches 7. The count is then reset to 0, after it has been
        // read.
        fetchData(true,getArguments().getBoolean("onlyNew") ? HuluConfig.getFcNewComment() : 20);
        HuluConfig.setFcNewCommentCount(0);
        // Registration here pairs with unregister in onDestroyView, so events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_history_comment;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    /**
     * The comment adapter is wrapped in HeaderRecyclerViewAdapter so that a footer can be added,
     * and the RecyclerView gets the wrapper, not the inner adapter.
     */
    private void initRecyclerView() {
        interactionManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new CommentAdapter();
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRecyclerView.setLayoutManager(interactionManager);
        mRecyclerView.setAdapter(mHeaderAdapter);
        footerLoadingView = FooterView.newInstance(mRecyclerView);
        footerLoadingView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Tapping the footer loads the next page, and onMoreFetched later removes the
                // footer when no more data remains.
                fetchMore(true);
            }
        });
        mHeaderAdapter.addFooter(footerLoadingView);
    }



    /**
     * Every row uses the same layout, so the view type is ignored.
     */
    class CommentAdapter extends BaseAdapter2 {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindCommentViewHolder((CommentViewHolder) holder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createCommentViewHolder(viewGroup, i);
        }

        public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
            android.view.View view = mInflater.inflate(R.layout.item_fc_new_commet, parent, false);
            CommentViewHolder holder = new CommentViewHolder(view);
            return holder;
        }

        public void bindCommentViewHolder(CommentViewHolder holder, int position) {
            // Items in the data are expected to be UIMessage objects whose body is a UIFcMsgInfo,
            // because bindData casts to both types.
            UIMessage message = (UIMessage) getData(position);
            holder.bindData(message);
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar_view)
        ImageView avatarView;
        @BindView(R.id.cover_view)
        ImageView coverView;
        @BindView(R.id.name_view)
        TextView tv_name;
        @BindView(R.id.time_view)
        TextView tv_time;
        @BindView(R.id.comment_content)
        TextView tvContent;
        @BindView(R.id.msg_status_view)
        TextView tvMsgStatus;

        /**
         * Holds the message from the latest bind, so a click opens the post currently shown in
         * this recycled row.
         */
        UIFcMsgInfo msgInfo;

        public CommentViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the annotated fields and routes clicks on item_view to onClick.
            ButterKnife.bind(this, itemView);
        }

        public void bindData(UIMessage message) {
            msgInfo = (UIFcMsgInfo) message.body;
            ImageLoader.loadAvatar(coverView.getContext(), msgInfo.getHeadurl(), avatarView);
            tv_name.setText(msgInfo.getUsername());
            long time = System.currentTimeMillis() / 1000;
            // Elapsed seconds are the current epoch seconds minus cts. For example, with now at
            // 1000 and cts at 940, showTime receives 60.
            String showTime = TimeUtils.showTime(time - msgInfo.cts);
            tv_time.setText(showTime);
            tvContent.setText(msgInfo.getContentyMsgType());
            tvMsgStatus.setText(msgInfo.getStatusByMsgType());
            ImageLoader.loadImage(coverView.getContext(), msgInfo.fcThumbUrl, coverView);
            // Highlight ranges: (start, end) for each mention
            List<Pair<Integer, Integer>> pos = new ArrayList<>(2);
            List<Mentionrule> mentionrules = msgInfo.getMentionrules();
            // With no mention rules, pos stays empty and setPartTextColor colors nothing.
            if (null == msgInfo.mentionrule || msgInfo.mentionrule.isEmpty()) {
            }else {
                for(int i = 0; i < mentionrules.size(); i ++) {
                    Pair<Integer, Integer> p = Mentionrule.point(
                            mentionrules.get(i).position);
                    // The second value of the point is added to the first to make an end offset.
                    // For example, (3, 5) becomes the range (3, 8).
                    pos.add(Pair.create(p.first, p.first + p.second));
                }
            }

            // The same content string that was set above is passed again, so the ranges index into
            // the text shown, and they are colored opaque RGB(28, 74, 132).
            TextViewUtil.setPartTextColor(tvContent,
                    msgInfo.getContentyMsgType(),
                    pos, Color.argb(255, 28, 74, 132)
            );

        }
        @OnClick({R.id.item_view})
        public void onClick(View view) {
            // item_view is the only id bound to this handler, so there is only one case.
            switch (view.getId()) {
                case R.id.item_view:
                    openDetail();
                    break;
            }
        }

        private void openDetail() {
            // The detail screen gets a minimal FcInfo made of the post thumbnail, the post id and
            // the current user's uid.
            FcInfo info = new FcInfo();
            info.thumburl = this.msgInfo.fcThumbUrl;
            info._id = this.msgInfo.fcid;
            info.uid = Account.getUser().uid;
            // When the row's context is not an Activity, the tap does nothing.
            if (itemView.getContext() instanceof Activity) {
                FcVideoDetailActivityV3.jumpTo((Activity) (itemView.getContext()), info);
            }
        }
    }

    @Override
    protected void notifyDataSetChanged() {
        // Posting to the RecyclerView runs the notification on its UI thread, even when this is
        // called from elsewhere.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void refreshData() {
        // An empty list hides the RecyclerView with INVISIBLE, which keeps its layout space, and
        // shows both hint views instead.
        if(mMsgList.isEmpty()) {
            HuLuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    tvHint.setVisibility(View.VISIBLE);
                    ivHint.setVisibility(View.VISIBLE);
                }
            });
        }else {
            // New data goes to the inner adapter through a post on the RecyclerView, while the
            // visibility changes go through the application's UI-thread runner.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setData(mMsgList);
                }
            });
            HuLuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvHint.setVisibility(View.INVISIBLE);
                    ivHint.setVisibility(View.INVISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onMoreFetched(boolean getMore) {
        // The stored new-comment count is lowered by one page of 20. For example, 45 becomes 25.
        HuluConfig.setFcNewCommentCount(HuluConfig.getFcNewComment() - 20);
        if(!getMore) {
            // When getMore is false, no further pages exist, so the tap-to-load footer is removed.
            mHeaderAdapter.removeFooter(footerLoadingView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_update_users")) {
            // mAdapter is only created in initRecyclerView, so an event that arrives earlier is
            // ignored.
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
