/*
 * Renders one comment as a single line of text: the author, an optional reply target, a separator,
 * then the content. The author, the reply part and each mention get colour spans. initView builds
 * the string and a list of start/end ranges in one pass. It then hands both to
 * TextViewUtil.setPartTextColor with one fixed opaque colour.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.friendcircle.FcComment;
import com.raltalix.qsapp.model.friendcircle.Mentionrule;
import com.raltalix.qsapp.utils.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

public class FcCommentItemViewV2 extends RelativeLayout {
    private int mPosition;
    private int mIndex;
    @BindView(R.id.tv_send_fali)
    ImageView mTvSendFali;
    @BindView(R.id.send_loading_view)
    ProgressBar mSendLoadingView;
    @BindView(R.id.rl_send_hint)
    RelativeLayout mRlSendHint;
    @BindView(R.id.tv_observer)
    TextView mTvObserver;
    @BindView(R.id.tv_context)
    TextView mTvContext;


    public FcCommentItemViewV2(Context context) {
        super(context);
    }

    public FcCommentItemViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static FcCommentItemViewV2 newInstance(Context context) {
        FcCommentItemViewV2 view = (FcCommentItemViewV2) LayoutInflater.from(context).inflate(R.layout.new_fc_comment_item, null);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }


    private FcComment mComment;

    public void initView(FcComment comment, int index, int position) {
        mComment = comment;
        // For a null comment the text is left unchanged, and getComment then returns null.
        if (comment != null) {
            List<Pair<Integer,Integer>> colorPair = new ArrayList<Pair<Integer,Integer>>(2);
            StringBuilder sb = new StringBuilder();
            // The current user's own comments show a fixed label instead of the username.
            if (comment.uid.equals(Account.getUser().uid)) {
                sb.append("我");
            } else {
                sb.append(mComment.getUsername());
            }
            // The first span covers the author label. Example: the username Ann gives (0,3).
            colorPair.add(new Pair<Integer, Integer>(0, sb.length()));
            int first = sb.length();
            // With no reply target, first stays at the author length, so the second span covers
            // only the separator: (3,5) for Ann. With a reply target, the span starts after the
            // reply literal and covers the name plus the separator: Ann replying to Bo gives
            // (5,9).
            if(!TextUtils.isEmpty(mComment.getAtusername())) {
                sb.append("回复");
                first = sb.length();
                sb.append(mComment.getAtusername());
            }
            sb.append(": ");
            colorPair.add(new Pair<Integer, Integer>(first, sb.length()));
            if(comment.mentionrule != null && !comment.mentionrule.isEmpty()) {
                for (int i = 0;i < comment.mentionrule.size();i++){
                    // The pair is used as an offset and a length within the content. The content
                    // is appended only after this loop, so adding sb.length() turns the pair into
                    // a position in the full string. Example: prefix "Ann: " (length 5), offset 3,
                    // length 4 gives (8,12).
                    Pair<Integer, Integer> mentionPosition = Mentionrule.point(comment.mentionrule.get(i).position);
                    int lengthBefore = sb.length();
                    Integer start = lengthBefore +  mentionPosition.first;
                    Integer end = sb.length() + mentionPosition.first +mentionPosition.second;
                    colorPair.add(Pair.create(start,end));

                }
            }
            sb.append(mComment.content);
            TextViewUtil.setPartTextColor(mTvContext, sb.toString(), colorPair, Color.argb(255, 28, 74, 132));
        }
    }

    /**
     * Returns the comment from the latest initView call, which may be null.
     */
    public FcComment getComment() {
        return mComment;
    }
}
