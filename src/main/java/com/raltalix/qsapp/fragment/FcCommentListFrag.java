/*
 * Fragment that shows the comments of one post (FcInfo) and lets the user write a comment or reply
 * to one. The host hands in the post through setData and a callback through setCallback. Comments
 * go into FcCommentAdapter2, which is wrapped by a HeaderRecyclerViewAdapter that carries a
 * load-more footer while the post reports more comments. A footer click or a scroll to the end
 * removes the footer and asks the callback for more. Tapping the input or a comment row opens a
 * shared DiscussDialog, and onSend hands the typed text, mentions and reply target to the
 * callback.
 */
package com.raltalix.qsapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friendcircle.FcComment;
import com.raltalix.qsapp.model.friendcircle.FcCommentParams;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.Mentionrule;
import com.raltalix.qsapp.presenter.FcListPresenterV2;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TextViewUtil;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.FooterView;
import com.raltalix.qsapp.view.dialog.DiscussDialog;
import com.raltalix.qsapp.view.dialog.DiscussText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论列表fragment
 */
public class FcCommentListFrag extends BaseFragment<FcListPresenterV2> implements DiscussDialog.DisActionListener {

    /**
     * Opens the comment dialog; the view binding wires its click to onClick.
     */
    @BindView(R.id.et_send_commtent)
    TextView mEtSendCommtent;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    /**
     * Made visible instead of the list when the post has no comments.
     */
    @BindView(R.id.ll_empty_hint)
    View emptyHint;

    /**
     * Holds the comment rows; the RecyclerView itself is given headerAdapter, which wraps this
     * adapter.
     */
    private FcCommentAdapter2 mAdapter;

    /**
     * Receives load-more and send-comment requests; load-more requests are dropped while it is
     * null.
     */
    private FCInteractFragV2.FCInteractFragCallback mCallback;

    /**
     * Post whose comments are shown; its _id and uid seed every comment request built here.
     */
    private FcInfo mData;

    private LinearLayoutManager mLayoutManager;

    private DiscussDialog mDisDialog;

    /**
     * Parameters of the comment being written; set each time the dialog is opened and completed in
     * onSend.
     */
    private FcCommentParams paramsComment;
    private HeaderRecyclerViewAdapter headerAdapter;

    /**
     * 0 before the view is inflated, -1 when non-null data arrived before inflation and still
     * needs showing, 1 once the view is inflated.
     */
    private int mState = 0;

    public FcCommentListFrag() {
    }

    public static FcCommentListFrag newInstance() {
        FcCommentListFrag fragment = new FcCommentListFrag();
        return fragment;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        initRecyclerView();

        // Data set before the views existed is shown now, because setData could not touch the list
        // at that time.
        if (mState == -1) {
            showComments();
        }
        mState = 1;
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new FcCommentAdapter2();
        mRvList.setLayoutManager(mLayoutManager);

        // The footer is added and removed through this wrapper, so the scroll check compares
        // against its item count rather than mAdapter's.
        headerAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRvList.setAdapter(headerAdapter);
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load more only when scrolling stops (state 0 is idle) on the last row, the
                // footer while it shows, and only past position 10. For example, 12 rows put the
                // last at position 11, which triggers; 11 or fewer rows never trigger by scrolling.
                if (newState == 0) {
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition > 10 && lastVisibleItemPosition == (headerAdapter.getItemCount() - 1)) {
                        // Dropping the footer first keeps it from being tapped again until
                        // showComments adds it back with the next data.
                        headerAdapter.removeFooter(footerView);
                        requestComments(mData._id);//加载更多的评论
                    }
                }
            }
        });

        // One footer instance per view; showComments and both load-more paths add and remove this
        // same object.
        footerView = FooterView.newInstance(mRvList);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same path as reaching the end by scrolling: hide the footer, then ask for the
                // next comments of the current post.
                headerAdapter.removeFooter(footerView);
                requestComments(mData._id);//加载更多的评论
            }
        });

    }

    private FooterView footerView;

    /**
     * Does nothing when no callback is set, so the footer stays hidden until new data arrives.
     */
    private void requestComments(long id) {
        if (mCallback != null) {
            mCallback.commentLoadMore(id);
        }
    }

    @OnClick(R.id.et_send_commtent)
    public void onClick(View v) {
        // A top-level comment on the post: unlike a row click, no reply target is added to the
        // parameters.
        FcCommentParams params = new FcCommentParams(mData._id, mData.uid);
        showCommentDialog(params);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_comment_info;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_update_users")) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setCallback(FCInteractFragV2.FCInteractFragCallback mCallback) {
        this.mCallback = mCallback;
    }

    public FCInteractFragV2.FCInteractFragCallback getCallback() {
        return mCallback;
    }

    /**
     * Stores the post, then shows its comments at once if the view is inflated; before inflation
     * it sets mState to -1 so onInflated shows them. A null post is stored but leaves mState
     * unchanged and shows nothing.
     */
    public void setData(FcInfo data) {
        this.mData = data;
        if (mData == null) {
            return;
        }

        if (mState == 0) {
            mState = -1;
            return;
        }

        showComments();
    }

    /**
     * With zero comments only the empty hint changes and the footer keeps whatever state it had;
     * otherwise the footer follows iscommentmore. In both cases the list is replaced with
     * tcommentlist.
     */
    private void showComments() {
        if (mData == null) {
            return;
        }

        if (mData.getCommentListSize() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
        } else {
            emptyHint.setVisibility(View.GONE);

            if (mData.iscommentmore) {
                headerAdapter.addFooter(footerView);
            } else {
                headerAdapter.removeFooter(footerView);
            }
        }

        mAdapter.setData(mData.tcommentlist);
    }

    public FcInfo getData() {
        return mData;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields and the input click to the view that the base class created.
        ButterKnife.bind(this, view);
        return view;
    }

    //评论视图
    class FcCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_avatar)
        ImageView mIvAvatar;

        @BindView(R.id.name_view)
        TextView mNameView;

        @BindView(R.id.time_view)
        TextView mTimeView;

        @BindView(R.id.tv_comment_context)
        TextView mTvCommentContext;

        @BindView(R.id.iv_send_status)
        ImageView mIvSendStatus;

        @BindView(R.id.iv_thumb)
        ImageView mIvThumb;

        @BindView(R.id.rl_layout)
        RelativeLayout mRlLayout;

        //评论数据
        private FcComment mCommentData;

        //当前评论数据的position
        private int mPosition;

        /**
         * Binds the row's fields and makes the whole row a click target for replying to this
         * comment.
         */
        public FcCommentViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            rootView.setOnClickListener(this);
        }

        /**
         * Fills one row: the avatar, a name line with its names highlighted, a relative time, and
         * the content with its mentions highlighted. The current user's own comments show '我'
         * instead of their name. For example, a comment by 'abc' replying to 'de' gives 'abc回复de'
         * with the ranges (0,3) and (5,7).
         */
        public void bind(FcComment data, int position) {
            mCommentData = data;
            mPosition = position;

            ImageLoader.loadAvatar(mIvAvatar.getContext(), mCommentData.getHeadurl(), mIvAvatar);

            /*显示姓名*/
            List<Pair<Integer, Integer>> positiveList = new ArrayList<>(2);

            StringBuilder titleBuilder = new StringBuilder();
            /*用户名*/
            if (mCommentData.uid.equals(Account.getUser().uid)) {
                titleBuilder.append("我");
            } else {
                titleBuilder.append(mCommentData.getUsername());
            }
            positiveList.add(new Pair<Integer, Integer>(0, titleBuilder.length()));

            int start = titleBuilder.length();
            /*是否为回复的名字*/
            if (!TextUtils.isEmpty(mCommentData.getAtusername())) {
                titleBuilder.append("回复");
                start = titleBuilder.length();
                titleBuilder.append(mCommentData.getAtusername());
                positiveList.add(new Pair<Integer, Integer>(start, titleBuilder.length()));
            }

            // Only the listed ranges get the near-black colour, so the '回复' between them is left
            // out.
            TextViewUtil.setPartTextColor(mNameView, titleBuilder.toString(), positiveList, Color.argb(255, 26, 26, 26));

            //显示时间
            long deltaTime = System.currentTimeMillis() / 1000 - mCommentData.cts;
            // cts is in seconds, matching the current time divided by 1000; a comment made 90
            // seconds ago passes 90 to showTime.
            String hint = TimeUtils.showTime(deltaTime);
            mTimeView.setText(hint);

            //显示评论内容
            positiveList.clear();
            if (mCommentData.mentionrule != null && !mCommentData.mentionrule.isEmpty()) {
                for (int i = 0; i < mCommentData.mentionrule.size(); i++) {
                    // Each rule decodes to a start and a length, which become a start and an end;
                    // a rule at start 4 with length 3 gives the range (4,7).
                    Pair<Integer, Integer> point = Mentionrule.point(mCommentData.mentionrule.get(i).position);
                    positiveList.add(Pair.create(point.first, point.first + point.second));
                }
            }

            // Mention ranges are coloured blue within the comment text.
            TextViewUtil.setPartTextColor(mTvCommentContext, mCommentData.content, positiveList, Color.argb(255, 28, 74, 132));
        }


        @Override
        public void onClick(View v) {
            // Replies to this row's comment: the post id and owner stay, and the comment's author
            // becomes the reply target, which also fills the dialog hint.
            FcCommentParams params = new FcCommentParams(mData._id, mData.uid);
            params.atuid = mCommentData.uid;
            params.atusername = mCommentData.getUsername();
            showCommentDialog(params);
        }
    }

    /**
     * Adapter for comment rows; the list itself is kept by BaseAdapter2 and read back through
     * getData.
     */
    class FcCommentAdapter2 extends BaseAdapter2 {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FcCommentViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public FcCommentViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_frag_comment, null);
            return new FcCommentViewHolder(view);
        }

        public void bindHolder(FcCommentViewHolder holder, final int position) {
            // Each item is cast to FcComment, so the list passed to setData must hold comment
            // objects.
            holder.bind((FcComment) getData(position), position);
        }
    }

    /**
     * The dialog is created once and reused. params are replaced on every call, even when the
     * dialog is already open and its hint stays as it was.
     */
    private void showCommentDialog(FcCommentParams params) {
        this.paramsComment = params;
        if (mDisDialog == null) {
            mDisDialog = new DiscussDialog(getContext());
            mDisDialog.setDisActionListener(this);
        }

        if (!mDisDialog.isShowing()) {
            // A reply target puts its name into the hint; otherwise the general comment hint is
            // used.
            if (params.atusername != null) {
                mDisDialog.setHint(getString(R.string.fc_comment_info, "" + params.atusername));
            } else {
                mDisDialog.setHint(getString(R.string.fc_commtent_hint));
            }

            mDisDialog.show();
        }
    }

    /**
     * Completes the stored parameters with the dialog's mention uids, mention rules and text, then
     * passes them to the callback; paramsComment comes from the showCommentDialog call that opened
     * the dialog.
     */
    @Override
    public void onSend(DiscussText discuss) {
        //编辑内容完成，回调
        paramsComment.mentionuid = discuss.getAtuids();
        paramsComment.mentionrule = discuss.getAts();
        paramsComment.content = discuss.context;
        mCallback.comment(paramsComment);
    }

    @Override
    public void onTagInput(char tag) {

    }
}
