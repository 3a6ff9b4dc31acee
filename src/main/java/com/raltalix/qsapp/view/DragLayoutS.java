/*
 * Lets the user drag a photo container up and down, then snaps it either to the top of this layout
 * or back to a start position. While the state is INITAL or SCROLLING, every touch is taken from
 * the children and fed to a GestureDetector, whose scroll callback moves the container. On
 * release, settleDrag chooses the fullscreen or the return animation by how far the container has
 * moved. Each animation sets the final state and reports it to the optional listener, which is
 * also asked to close when a tap lands outside the container. setInitalPhotoViewPosition must
 * supply the start y before any release.
 */
package com.raltalix.qsapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;

public class DragLayoutS extends RelativeLayout implements GestureDetector.OnGestureListener {
    private static final String TAG = DragLayoutS.class.getSimpleName();
    public  onScrollChangeListener listener;
    /**
     * SCROLLING is set by every scroll callback, INITAL and FULLSCREEN only when an animation
     * ends, and HIDDEN only through setState.
     */
    public enum State {
        INITAL,
        FULLSCREEN,
        SCROLLING,
        HIDDEN
    }

    private State state = State.INITAL;
    private float initalPhotoViewPosition;
    private float intialY;
    private GestureDetector mDetector;


    @BindView(R.id.photoContainer)
    View photoContainer;

    private boolean confirmed = false;
    float dragOffset = 0;


    public void setState(State state) {
        this.state = state;
    }

    public DragLayoutS(Context context) {
        super(context);
    }

    public DragLayoutS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragLayoutS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A fragment that does not implement onScrollChangeListener leaves the current listener in
     * place rather than clearing it.
     */
    public void setListener(Fragment fragment) {
        if (fragment instanceof onScrollChangeListener) {
            listener = (onScrollChangeListener) fragment;
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // mDetector exists only after inflation. Disabling long press means holding still before a
        // drag does not turn the gesture into a long press.
        mDetector = new GestureDetector(getContext(), this);
        mDetector.setIsLongpressEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * In FULLSCREEN or HIDDEN the children get touches normally. In every other state the whole
     * gesture goes to onTouchEvent instead.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == State.FULLSCREEN || state == State.HIDDEN) {
            return false;
        }
        return true;

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // UP and CANCEL end a drag only when the detector reports them as unhandled, so a tap that
        // onSingleTapUp consumes in INITAL does not call settleDrag.
        boolean result = mDetector.onTouchEvent(event);
        if (!result) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settleDrag();
                    dragOffset = 0;
                    result = true;
                    break;
            }
        }

        return result;
    }

    /**
     * Moving up more than 100 px from the start y goes fullscreen. Example: with a start of 600, a
     * y of 480 gives 120, so fullscreen; a y of 550 gives 50, so the container goes back.
     */
    private void settleDrag() {
        if (intialY - photoContainer.getY() > 100) {
            animateToFullscreen();
        } else {
            animateBack();
        }
    }


    public void setInitalPhotoViewPosition(float centerPos, float initialY) {
        //The position where the scaled view is at, 如果按比例缩放,居中的位置
        this.initalPhotoViewPosition = centerPos;
        //初始时候图标的y的值
        this.intialY = initialY;

    }

    private void animateBack() {
        // y is top plus translation, so this translation ends with y equal to intialY. With top 0
        // and intialY 600, the translation is 600.
        photoContainer.animate().translationY(intialY - photoContainer.getTop()).
                setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        state = State.INITAL;
                        if (DragLayoutS.this.listener != null) {
                            listener.changeScrollState(false);
                        }

                    }
                }).start();

    }

    private void animateToFullscreen() {
        int top = photoContainer.getTop();
        // A translation of -top puts the container's y at 0, which is this layout's top edge.
        photoContainer.animate().translationY(-top).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = State.FULLSCREEN;
                if (DragLayoutS.this.listener != null) {
                    listener.changeScrollState(true);
                }

            }
        }).start();

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps count only in INITAL. A tap outside the container asks the listener to close; a tap
        // inside is consumed and does nothing.
        if (state == State.INITAL) {
            if (!isTouchInside(photoContainer, e)) {
                if (listener != null) {
                    listener.onClose();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        state = State.SCROLLING;

        if (isViewAtTop(photoContainer)) {
            // distanceY is the previous y minus the current y, so subtracting it makes the
            // container follow the finger.
            photoContainer.setTranslationY(photoContainer.getTranslationY() - distanceY);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    Rect hitRect = new Rect();
    int[] screenLocation = new int[2];

    /**
     * Shifts the view's local drawing rect by its screen position and tests the raw touch point
     * against the result. The Rect and the array are reused so a tap allocates nothing.
     */
    private boolean isTouchInside(View view, MotionEvent ev) {
        if (view != null) {
            view.getDrawingRect(hitRect); // 命中区域
            view.getLocationOnScreen(screenLocation);
            // 映射到屏幕上的点击区域
            hitRect.offset(screenLocation[0], screenLocation[1]);
            return hitRect.contains((int) ev.getRawX(), (int) ev.getRawY());
        } else
            return false;
    }

    Rect drawingRect = new Rect();

    /**
     * The drawing rect's top is this layout's vertical scroll offset. The check holds while the
     * container's y is at or below it, so once the container is dragged above that line, onScroll
     * stops moving it.
     */
    private boolean isViewAtTop(View view) {
        this.getDrawingRect(drawingRect);
        final float y = view.getY();
        if (drawingRect.top <= y) {
            return true;
        }
        return false;
    }

    /**
     * onClose follows a tap outside the container in INITAL. changeScrollState gets true after the
     * fullscreen animation and false after the return animation.
     */
    public interface onScrollChangeListener{
        void onClose();
        void changeScrollState(boolean isFullScreen);
    }

}
