/*
 * Chat screen container that feeds the small-video record gesture and bottom-bar taps into its
 * RecordSmallVideoView base. ChatViewHolder gathers the inherited ViewHolder fields (hintView,
 * surfaceContainer, circleView, ringView, tipView) plus the optional buttons; initViewHolder
 * creates it and getViewHolder hands it out. onInterceptTouchEvent only watches events: it reports
 * taps outside the bottom bar or the expanded photo panel to listener. While the recording hint is
 * visible it sets canSendSmallVideo by whether the finger is over the small-video button, then
 * leaves the interception decision to the base class.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;
import com.raltalix.qsapp.utils.L;

public class ChatLayout extends RecordSmallVideoView<ChatLayout.ChatViewHolder>{

    private static final String TAG = "ChatLayout";

    /**
     * Null until initViewHolder runs; getViewHolder and every handler below dereference it without
     * a check.
     */
    private ChatViewHolder mHolder;

    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ChatViewHolder getViewHolder() {
        return mHolder;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // btnSmallVideo is optional in the layout, so the record touch listener is attached only
        // when that view exists.
        if (getViewHolder().btnSmallVideo != null) {
            getViewHolder().btnSmallVideo.setOnTouchListener(mRecordSmallHelper);
        }

    }

    @Override
    protected void initViewHolder() {
        mHolder = new ChatViewHolder(this);
    }

    class ChatViewHolder extends ViewHolder{

        @Nullable
        @BindView(R.id.photoContainer)
        View photoContainer;

        @Nullable
        @BindView(R.id.btn_small_video)
        View btnSmallVideo;

        @BindView(R.id.layout_bottom_action)
        View textEditLayout;

        @Nullable
        @BindView(R.id.hint_record_small_video)
        View hintRecordSmallVideo;

        /**
         * ButterKnife.bind must run first to fill the annotated fields. The inherited fields are
         * then looked up by hand, and any of them is null if the layout lacks that id.
         */
        ChatViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
            hintView = rootView.findViewById(R.id.chatVideoContainer);
            surfaceContainer = (ViewGroup)rootView.findViewById(R.id.smallVideoContainer);
            circleView = (MessageCircleView)rootView.findViewById(R.id.circleView);
            ringView = (MessageRingView)rootView.findViewById(R.id.ringView);
            tipView = rootView.findViewById(R.id.mask_small_video);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Each gesture stage is observed but never consumed here; the return value always comes
        // from the base class.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下位置在底部输入栏之外时通知listener
                if (listener != null && !mRecordSmallHelper.isInViewBounds(getViewHolder().textEditLayout, event)) {
                    listener.onTabUp(R.id.layout_bottom_action, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //如果在录视频，手指放开时，判断是不是在小视频按钮范围内
                if (getViewHolder().hintView != null && getViewHolder().hintView.getVisibility() == View.VISIBLE){
                    L.i(TAG, "svContaier.getVisibility() == VISIBLE");
                    // Releasing over btnSmallVideo makes canSendSmallVideo true and releasing
                    // anywhere else makes it false; onSendSmallVideoPossibilityChange is told
                    // either way.
                    canSendSmallVideo = mRecordSmallHelper.isInViewBounds(getViewHolder().btnSmallVideo, event);
                    onSendSmallVideoPossibilityChange();
                }

                //    如果photoContainer扩张，点击其他地方收起
                    if (state == State.POPUP && !mRecordSmallHelper.isInViewBounds(getViewHolder().photoContainer, event)
                            && listener != null){
                        // Resetting to NORMAL means the collapse is reported once per popup, not
                        // on every later release.
                        listener.onTabUp(R.id.photoContainer, false);
                        state = State.NORMAL;
                    }

                break;
            case MotionEvent.ACTION_MOVE:
                if (getViewHolder().hintView != null && getViewHolder().hintView.getVisibility() == View.VISIBLE) {
                    // Recomputed on every move so the send state follows the finger while
                    // recording; sliding off the button flips it to false before release.
                    canSendSmallVideo = mRecordSmallHelper.isInViewBounds(getViewHolder().btnSmallVideo, event);
                    onSendSmallVideoPossibilityChange();
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

}
