/*
 * Shows the comments of a friend-circle post in a RecyclerView and reports taps through a
 * callback. The adapter picks one of two row layouts from each comment's type. Every row is an
 * FcCommentViewHolder whose bindData fills the avatar, highlighted names, elapsed time,
 * highlighted mentions, send state, background and gift image. A tap on the avatar opens the
 * commenter's user center and finishes the current activity. Taps on the comment body or the
 * send-status icon go to the CommentCallback set with setListener, which may be left null.
 */
package com.raltalix.qsapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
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
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.friendcircle.FcComment;
import com.raltalix.qsapp.model.friendcircle.Mentionrule;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.TextViewUtil;
import com.raltalix.qsapp.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FcCommentAdapter extends BaseAdapter2<FcCommentAdapter.FcCommentViewHolder, FcComment> {


    public CommentCallback getListener() {
        return listener;
    }

    public void setListener(CommentCallback listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped comment. When it is null, taps on the body or status icon can still
     * switch a failed row to the spinner, but nothing else happens.
     */
    private CommentCallback listener;// 评论消息的回调接口


    @Override
    public int getItemViewType(int position) {

        // Type 3 comments get view type 1 and the item_comment_back_coine layout; any other type
        // gets view type 0 and item_comment_v3. Both layouts need every id the holder binds.
        return getData(position).type == 3 ? 1 : 0;
    }

    @Override
    public FcCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mItemView;
        if (viewType == 1) {
            mItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_back_coine, null);

        } else {
            mItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_v3, null);
        }

        return new FcCommentViewHolder(mItemView);
    }

    @Override
    public void onBindViewHolder(FcCommentViewHolder holder, int position) {
        holder.bindData(getData(position), position);
    }




    /**
     * Holds one comment row. mCommentData is replaced on each bindData, so the click handlers act
     * on the comment now shown even after the holder is reused for another row.
     */
    class FcCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_avatar)
        ImageView mIvAvatar;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.iv_send_status)
        ImageView mIvSendStatus;
        @BindView(R.id.rl_sen_status)
        View rlSendStatus;
        @BindView(R.id.loading_view)
        ProgressBar loadingView;

        @BindView(R.id.rl_layout_comment)
        LinearLayout rlComment;
        private FcComment mCommentData;
        private int mPosition;
        @BindView(R.id.iv_gift)
        ImageView ivGift; //礼物
        @BindView(R.id.rl_lay)
        RelativeLayout rlLay;

        @BindView(R.id.iv_item_bg)
        ImageView ivItemBg;



        /**
         * Views must be bound first, because the three listeners below are set on fields that
         * ButterKnife fills.
         */
        public FcCommentViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rlComment.setOnClickListener(this);
            mIvSendStatus.setOnClickListener(this);
            mIvAvatar.setOnClickListener(this);
        }

        public void bindData(FcComment data, int position) {
            this.mCommentData = data;
            this.mPosition = position;
            ImageLoader.loadAvatar(mIvAvatar.getContext(), data.getHeadurl(), mIvAvatar);
            // sendStatus 1 shows the progress spinner, -1 shows the tappable send-status icon, and
            // any other value hides both.
            if (data.sendStatus == 1) {
                mIvSendStatus.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            } else if (data.sendStatus == -1) {
                mIvSendStatus.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
            } else {
                loadingView.setVisibility(View.INVISIBLE);
                mIvSendStatus.setVisibility(View.INVISIBLE);
            }
                // Type 2 gets the gift background and types 3 and 4 the red one. Other types set a
                // transparent color, so a reused row does not keep an earlier background.
                if(data.type == 2){
                    ivItemBg.setBackgroundResource(R.drawable.comment_bg_gift);

                }else if(data.type == 3 || data.type == 4){
                    ivItemBg.setBackgroundResource(R.drawable.ic_comment_red);

                }else{
                    ivItemBg.setBackgroundColor(itemView.getResources().getColor(R.color.transparent));
                }

            // Builds the name line and the character ranges to color. The author range starts at
            // 0, and a reply range is added only when the comment has a reply target. For a
            // five-character author and a three-character target, the text is author, the two
            // characters 回复, then the target, which gives ranges (0,5) and (7,10). The current
            // user is shown as 我 in either place.
            List<Pair<Integer, Integer>> splits = new ArrayList<Pair<Integer, Integer>>(2);
            StringBuilder builder = new StringBuilder();
            if (data.uid.equals(Account.getUser().uid)) {
                builder.append("我");
            } else {
                builder.append(StringUtils.subString(data.getUsername(), 8));
            }
            splits.add(new Pair<Integer, Integer>(0, builder.length()));
            int lastSplitEnd = builder.length();
            if (!TextUtils.isEmpty(data.getAtusername())) {
                builder.append("回复");
                int replyStart = builder.length();
                if (TextUtils.equals(data.getAtuid(), Account.getUser().uid)) {
                    builder.append("我");
                } else {
                    builder.append(StringUtils.subString(data.getAtusername(), 8));
                }
                lastSplitEnd = builder.length();
                splits.add(new Pair<Integer, Integer>(replyStart, lastSplitEnd));
            }
            TextViewUtil.setPartTextColor(mTvName, builder.toString(), splits, Color.argb(255, 255, 211, 25));
            // cts is subtracted from the current time in seconds, so showTime gets the elapsed
            // seconds: with now at 1000 and cts at 940 it gets 60.
            long time = System.currentTimeMillis() / 1000;
            String timeStr = TimeUtils.showTime(time - data.cts);
            mTvTime.setText(timeStr);
            // The same list is reused for the mention ranges, so it is cleared first to drop the
            // name ranges.
            splits.clear();
            if (data.mentionrule != null && !data.mentionrule.isEmpty()) {
                for (int i = 0; i < data.mentionrule.size(); i++) {
                    // Each mention's point gives a start and a length, which become an
                    // end-exclusive range: a point of (4,3) becomes (4,7). A null or empty mention
                    // list leaves no ranges.
                    Pair<Integer, Integer> point = Mentionrule.point(data.mentionrule.get(i).position);
                    splits.add(Pair.create(point.first, point.first + point.second));
                }
            }
            TextViewUtil.setPartTextColor(mTvContent, data.content, splits, Color.argb(255, 254, 204, 22));
            //礼物图片处理
            if (TextUtils.isEmpty(data.gift_img)) {
                // 无图不显示
               ivGift.setVisibility(View.GONE);
            }else{
                // Types 3 and 4 hide the gift image even when a gift image is set.
                if(data.type == 4 || data.type == 3){
                    ivGift.setVisibility(View.GONE);

                }else{
                    ivGift.setVisibility(View.VISIBLE);
                    ImageLoader.loadthumb(ivGift.getContext(), data.gift_img, ivGift);
                }

            }


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_avatar:
                    // Opens the commenter's user center, then finishes the hosting activity. This
                    // cast needs the item view's context to be an Activity.
                    UserCenterActivity.jumpTo(v.getContext(), mCommentData.uid);
                    ((Activity) itemView.getContext()).finish();
                    break;
                case R.id.rl_layout_comment:
                case R.id.ll_timer:
                case R.id.iv_send_status:
                    // A failed comment switches to the spinner right away, before the callback
                    // runs, so the row shows progress while the listener handles the tap.
                    if (mCommentData.sendStatus == -1) {
                        mIvSendStatus.setVisibility(View.INVISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    dispatchItemClick();
                    break;

                default:
                    break;
            }

        }

        /**
         * Passes the bound comment to the adapter's listener if one is set.
         */
        public void dispatchItemClick() {
            if (listener != null) {
                listener.onItemClick(mCommentData);
            }

        }
    }

    public interface CommentCallback {
        void onItemClick(FcComment comment);

    }

}
