/*
 * Shows a single gift's frame animation as the view's background and plays it a set number of
 * times. startFrameGift decodes the frames on a new thread and passes the result to FrameHandler.
 * The handler sizes the view to the screen width, reports onAnimationStart, then plays. After each
 * run, a delayed callback calls animationEnd. When the repeats are used up, animationEnd tells the
 * listener and recycles the bitmaps. The cancelled flag lets the owner silence pending handler
 * work.
 */
package com.raltalix.qsapp.utils.frameanim;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltalix.effect.utils.ScreenUtils;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.model.gift.GiftRecord;

import java.lang.ref.SoftReference;

public class FrameGiftView extends RelativeLayout  {
    private GiftRecord giftInfo;
    private AnimationDrawable giftAnim;
    long startTime;
    int duration;
    /**
     * This counts down once per completed run and is decremented in animationEnd.
     */
    int remainingTimes;
    private OnAnimFinishListener listener;
    private Context mContext;
    /**
     * The handler is created on the constructing thread, so its messages and delayed runnables run
     * there.
     */
    private FrameHandler handler = new FrameHandler(this);
    boolean cancelled = false;


    public FrameGiftView(Context context) {
        super(context);
        initView(context);
    }

    public FrameGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        setClipChildren(false);
        setClipToPadding(false);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startFrameGift(GiftRecord bean, int duration, int times) {
        giftInfo = bean;
        this.duration = duration;
        remainingTimes = times;
        new Thread(new Runnable() {
            @Override
            public void run() {
                FrameGifAnimLoad frameGifAnimLoad = new FrameGifAnimLoad(mContext);
                try {
                    giftAnim = frameGifAnimLoad.loadAnimationDrawableBySD(bean, duration);
                }catch (Throwable e) {
                    Log.i("TAG", "run: "+e.getMessage());
                }finally {
                    Message message = new Message();
                    message.obj = bean;
                    message.arg1 = frameGifAnimLoad.getWith();
                    message.arg2 = frameGifAnimLoad.getHight();
                    if(giftAnim!=null && giftAnim.getNumberOfFrames()>0) {
                        message.what = 0;
                        handler.sendMessage(message);
                    }else {
                        message.what = -1;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }


    public void setOnAnimationFinishListener(OnAnimFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Stopping first rewinds to frame 0. One run's end is scheduled after the sum of all frame
     * durations. For example, 12 frames at 150 ms end after 1800 ms.
     */
    private void playAnimation() {
        giftAnim.stop();
        giftAnim.start();
        int duration = 0;
        for (int i = 0; i < giftAnim.getNumberOfFrames(); i++) {
            duration += giftAnim.getDuration(i);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!cancelled)
                animationEnd(false, true);
            }
        }, duration);
    }

    /**
     * With 2 repeats, the first call leaves 1 and replays, and the second leaves 0 and finishes.
     * isContinue false finishes at once whatever remains. Removing callbacks drops any end
     * callback still pending.
     */
    public void animationEnd(boolean isError, boolean isContinue) {
        remainingTimes--;
        if (remainingTimes > 0 && isContinue) {
            playAnimation();
        } else {
            listener.onAnimationEnd(this, isError, giftInfo, isContinue);
            recycleBitmaps();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Frames are expected to be BitmapDrawables. Any exception, such as no animation having
     * loaded, is ignored.
     */
    private void recycleBitmaps() {
        try {
            giftAnim.stop();
            for (int i = 0; i < giftAnim.getNumberOfFrames(); i++) {
                Bitmap bitmap = ((BitmapDrawable) giftAnim.getFrame(i)).getBitmap();
                //释放
                bitmap.recycle();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void finalize() {
        recycleBitmaps();
    }

    static class FrameHandler extends Handler {
        /**
         * A soft reference lets the view be collected while messages are still queued.
         */
        private final SoftReference<FrameGiftView> giftView;

        public FrameHandler(FrameGiftView frameGiftView) {
            this.giftView = new SoftReference<>(frameGiftView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FrameGiftView gv = giftView.get();
            switch (msg.what) {
                case 0:
                    try {
                        // The view takes the screen's full width, and its height keeps the frame
                        // ratio. For example, a 300x400 frame on a 1080-wide screen gives
                        // 1080x1440. It is measured before onAnimationStart so the listener can
                        // read the measured size.
                        if(!gv.cancelled && gv!=null && gv.giftAnim!=null) {
                            Point point = ScreenUtils.getScreenRealSize(LibApp.getAppContext());
                            int width = msg.arg1;
                            int height = msg.arg2;
                            if (width != 0  && height != 0) {
                                gv.getLayoutParams().width = point.x;
                                gv.getLayoutParams().height = (int) (height * (((float) point.x) / width));
                            }
                            gv.measure(View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec((int) (((float)point.x) / width * height), View.MeasureSpec.EXACTLY));
                            gv.listener.onAnimationStart(gv, gv.giftInfo);
                            gv.setBackground(gv.giftAnim);
                            gv.playAnimation();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case -1:
                    // A failed load is reported as an error end that lets the queue go on.
                    if (gv != null && !gv.cancelled) {
                        gv.animationEnd(true, true);
                    }
                    break;
            }

        }
    }
}
