/*
 * A layout that plays queued gift animations one at a time, each in a single centred FrameGiftView
 * child. Gifts go on a stack, and playNext pops one, creates a view and starts it. The view calls
 * back into onAnimationStart and onAnimationEnd. onAnimationEnd removes the finished view and
 * either plays the next gift or reports onFinish and clears isPlaying. The isPlaying flag stops
 * start from launching a second view while one is running.
 */
package com.raltalix.qsapp.utils.frameanim;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltalix.qsapp.model.gift.GiftRecord;
import com.raltalix.qsapp.utils.GiftUtils;
import com.raltalix.qsapp.utils.L;

import java.util.List;
import java.util.Stack;

public class FrameGiftContainer extends RelativeLayout implements OnAnimFinishListener<GiftRecord > {

    public static final String TAG = "FrameGiftContainer";

    /**
     * This holds the default repeat count. Gift types 3 and 4 ignore it and play once.
     */
    private int playTimes = times;
    /**
     * This stays 0 until setFrameDuration is called, which lets the loader choose an interval from
     * the frame count.
     */
    private int frameDuration;
    public static final int times = 2;

    public static final int duration1 = 150;
    public static final int duration2 = 200;
    public static final int duration3 = 250;

    private boolean isPlaying = false;
    private Stack<GiftRecord> stack = new Stack<>();

    private AnimGiftListener animListener;

    public FrameGiftContainer(Context context) {
        super(context);
        initView(context);
    }

    public FrameGiftContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * This drops the current animation and the queue, then pushes the list in reverse. The first
     * element is therefore popped first. Gifts whose resources are missing are skipped.
     */
    public synchronized void addGifts(@NonNull List<GiftRecord> beans) {
        if (beans.size() < 1) {
            return;
        }

        clean();
        for (int i = beans.size() - 1; i >= 0; i--) {
            if(GiftUtils.isExistRes(beans.get(i).url)) {
                stack.add(beans.get(i));
            }
        }
        start();
    }

    /**
     * Because the queue is a stack, a gift added while others wait plays before them.
     */
    public synchronized void addGift(@NonNull GiftRecord bean) {
        if(GiftUtils.isExistRes(bean.url)) {
            stack.add(bean);
            start();
        }
    }

    public synchronized void start() {
        if (isPlaying == false) {
            playNext();
        }
    }

    /**
     * Ending the view with isContinue false makes onAnimationEnd report onFinish and clear
     * isPlaying. Setting cancelled afterwards keeps that view's pending handler work from running.
     * An exception when there is no child is ignored.
     */
    public synchronized void stop() {
        try {
            FrameGiftView giftView = (FrameGiftView) getChildAt(0);
            giftView.animationEnd(false, false);
            giftView.cancelled = true;
        }catch (Exception e){
        }
        removeAllViews();
    }

    public synchronized void clean() {
        stop();
        if (stack != null) {
            stack.clear();
        }
    }

    /**
     * Any leftover child is stopped first, and isPlaying is set true again afterwards.
     */
    private void playNext() {
        int count = getChildCount();
        if (count > 0) {
            stop();
        }
        if (stack.size() == 0) {
            return;
        }
        isPlaying = true;
        GiftRecord bean = stack.pop();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT, -1);
        FrameGiftView gv = new FrameGiftView(getContext());
        gv.startTime = System.currentTimeMillis();
        gv.setOnAnimationFinishListener(this);
        addView(gv, layoutParams);
        if(bean.type == 3 || bean.type == 4){
            gv.startFrameGift(bean, frameDuration, 1);
        }else{
            gv.startFrameGift(bean, frameDuration, playTimes);
        }
    }

    @Override
    public void onAnimationStart(View view, GiftRecord bean) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        L.i(TAG,"width="+width+",height="+height);
        if (animListener != null)
            animListener.onStart(bean.gift_id,bean.position,width,height);
    }

    /**
     * The finished view is removed before the next one starts. An error still lets the queue
     * continue, but a stop() does not.
     */
    @Override
    public void onAnimationEnd(View view, boolean isError, GiftRecord gift, boolean isContinue) {
        removeView(view);
        if (isError && animListener != null)
            animListener.error(gift);
        if (stack.size() > 0 && isContinue) {
            playNext();
        } else {
            if (animListener != null)
                animListener.onFinish();
            isPlaying = false;
        }
    }

    public void setGiftAnimaListener(AnimGiftListener listener) {
        this.animListener = listener;
    }

    /**
     * 设置动画帧间隔
     */
    public void setFrameDuration(int frameDuration){
        // Values below 1 are ignored, keeping the previous interval.
        if (frameDuration>=1)
            this.frameDuration = frameDuration;
    }

    /**
     * 设置动画播放次数
     */
    public void setPlayTimes(int playTimes){
        if (playTimes>=1)
            this.playTimes = playTimes;
    }

}
