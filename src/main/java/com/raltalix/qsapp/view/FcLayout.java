/*
 * Comment-row variant of RecordSmallVideoView that ties a press-to-record gesture to a particular
 * comment. It creates its holder in initViewHolder and hands it back through getViewHolder, and
 * the holder looks up the recording views inside this layout by id. setCommentParams records which
 * comment, index and list position the layout belongs to, and touches go to the inherited
 * mRecordSmallHelper.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.utils.L;

public class FcLayout extends RecordSmallVideoView<FcLayout.FcLayoutHolder> implements View.OnTouchListener {

    private static final String TAG = "FcLayout";

    private FcLayoutHolder mHolder;

    private Comment mComment;
    /**
     * Both index and position stay -1 until setCommentParams is called.
     */
    private int mIndex = -1;
    private int mPosition = -1;

    public FcLayout(Context context) {
        super(context);
    }

    public FcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViewHolder() {
        // mHolder stays null until this runs, and getViewHolder returns it as is.
        mHolder = new FcLayoutHolder(this);//初始化该布局里面的View
    }

    public void setCommentParams(Comment comment, int index, int position) {
        mComment = comment;
        mIndex = index;
        mPosition = position;
    }

    public int getIndex() {
        return mIndex;
    }

    public Comment getComment() {
        return mComment;
    }

    public int getPosition() {//当前列表位置
        return mPosition;
    }

    @Override
    protected FcLayoutHolder getViewHolder() {
        return mHolder;
    }

    /**
     * The hint and hidden views are supplied from outside, so they can live outside this layout;
     * switchBtnVisibility skips either one while it is null.
     */
    public void setCurrentRecordHintView(View recordHintView) {
        getViewHolder().hintRecordSmallVideo = recordHintView;
    }

    public void setCurrentHideView(View hideView) {
        getViewHolder().layoutUserInfo = hideView;
    }


    /**
     * Shows one view and hides the other: true makes the hint invisible and the user info visible,
     * and false does the reverse. INVISIBLE keeps both views' space in the layout.
     */
    private void switchBtnVisibility(boolean down) {
        if (getViewHolder().hintRecordSmallVideo != null) {
            L.i(TAG, "switchBtnVisibility : hintRecordSmallVideo =" + down);
            getViewHolder().hintRecordSmallVideo.setVisibility(down ? View.INVISIBLE : View.VISIBLE);
        }
        if (getViewHolder().layoutUserInfo != null) {
            L.i(TAG, "switchBtnVisibility : hintRecordSmallVideo =" + down);
            getViewHolder().layoutUserInfo.setVisibility(down ? View.VISIBLE : View.INVISIBLE);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The helper's return value decides whether the touch is consumed.
        return mRecordSmallHelper.onTouch(v, event);
    }

    class FcLayoutHolder extends ViewHolder {//view的holder持有者，用于初始化该布局view

        FcLayoutHolder(View rootView) {
            super(rootView);
            // findViewById returns null for any id missing from this layout, and casting null
            // doesn't throw, so a missing view only fails when it is used.
            hintView = rootView.findViewById(R.id.chatVideoContainer);
            surfaceContainer = (ViewGroup) rootView.findViewById(R.id.smallVideoContainer);
            circleView = (MessageCircleView) rootView.findViewById(R.id.circleView);
            ringView = (MessageRingView) rootView.findViewById(R.id.ringView);
            tipView = rootView.findViewById(R.id.mask_small_video);
        }

        private View hintRecordSmallVideo;
        private View layoutUserInfo;
    }
}
