/*
 * A RelativeLayout that hides a registered popup view when a touch begins outside it. Callers
 * register the view through setPopView and may set the state. On an outside ACTION_DOWN the view
 * becomes INVISIBLE, is forgotten, and the state goes back to NORMAL. Interception still returns
 * super's result, so the touch still reaches the children.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ChatlistLayout extends RelativeLayout {

    public enum State {
        NORMAL, POPUP
    }

    private static final String TAG = "ChatLayout";

    private State state = State.NORMAL;
    /**
     * Reused on every touch so hit-testing allocates nothing per event.
     */
    private Rect outRect = new Rect();
    private int[] location = new int[2];
    protected View layoutAction;

    public ChatlistLayout(Context context) {
        super(context);
    }

    public ChatlistLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatlistLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setPopView(View popView) {
        layoutAction = popView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside the popup view hides it
                if (layoutAction != null) {
                    // Tested only on ACTION_DOWN. Once hidden, the view is dropped, so later
                    // touches skip the test until setPopView is called again.
                    if (!isTouchInside(layoutAction, ev)) {
                        layoutAction.setVisibility(INVISIBLE);
                        layoutAction = null;
                        state = State.NORMAL;
                    }

                }
                break;
            default:
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isTouchInside(View view, MotionEvent event) {
        boolean isInside = false;
        if (view != null) {
            // Converts the view's drawing rect to screen coordinates to compare it with the raw
            // touch. For example, a 200x80 view at screen (100,400) that is not scrolled gives
            // (100,400)-(300,480), so a touch at (150,450) counts as inside.
            view.getDrawingRect(outRect);
            view.getLocationOnScreen(location);
            outRect.offset(location[0], location[1]);
            isInside = outRect.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return isInside;
    }

}
