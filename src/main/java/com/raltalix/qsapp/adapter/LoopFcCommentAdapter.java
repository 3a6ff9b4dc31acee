/*
 * Builds one single-line white TextView per row. Each row shows the commenter's name and a
 * full-width colon in a fixed highlight colour, followed by the comment text. When the list is
 * longer than LOOP_MIN, the row count is Integer.MAX_VALUE and each position is folded back onto
 * the list by modulo.
 */
package com.raltalix.qsapp.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.model.friendcircle.FcComment;

import java.util.List;

/**
 * Comment ticker of a feed card ("name: content" lines). With more than three comments the list
 * repeats without end, so the auto-scrolling HLLoopRecyclerView never runs out of rows.
 */
public class LoopFcCommentAdapter extends RecyclerView.Adapter<LoopFcCommentAdapter.CommentHolder> {
    private static final int LOOP_MIN = 3;
    private List<FcComment> dataList;

    public void setData(List<FcComment> comments) {
        dataList = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = dataList == null ? 0 : dataList.size();
        // Up to three comments are shown once each, while four or more give a practically endless
        // list. An empty or null list gives 0 rows, so onBindViewHolder never takes a modulo by
        // zero.
        return size > LOOP_MIN ? Integer.MAX_VALUE : size;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        return new CommentHolder(text);
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        // Example with 5 comments: position 12 shows comment 12 % 5 = 2.
        FcComment comment = dataList.get(position % dataList.size());
        String name = comment.getUsername() == null ? "" : comment.getUsername();
        SpannableStringBuilder line = new SpannableStringBuilder(name).append("：");
        // The colour span covers only the name and colon, because the content is appended after
        // the span is set and SPAN_EXCLUSIVE_EXCLUSIVE keeps appended text outside it.
        line.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 211, 25)), 0, line.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (comment.content != null) line.append(comment.content);
        ((TextView) holder.itemView).setText(line);
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        CommentHolder(TextView itemView) {
            super(itemView);
        }
    }
}
