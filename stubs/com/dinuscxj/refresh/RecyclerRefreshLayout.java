// Stand-in for com.dinuscxj.refresh.RecyclerRefreshLayout (recyclerrefreshlayout 2.0.5, not served by Maven Central):
// pull-to-refresh container. Its content child (the target) and the refresh view above it move down
// with the pull; letting go past the refresh target offset starts a refresh and calls the listener.
package com.dinuscxj.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class RecyclerRefreshLayout extends ViewGroup {
    /**
     * Each pixel of finger travel moves the content a fixed half pixel, with no damping. The
     * library instead passes the pull through a drag-distance converter, which by default damps it
     * more the further it goes.
     */
    private static final float DRAG_RATE = 0.5f;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int mTouchSlop;
    private View mTarget;
    private View mRefreshView;
    private OnRefreshListener mListener;
    private Interpolator mAnimateToRefreshInterpolator = new DecelerateInterpolator();
    private Interpolator mAnimateToStartInterpolator = new DecelerateInterpolator();
    private int mAnimateToRefreshDuration = 300;
    private int mAnimateToStartDuration = 300;
    private float mRefreshTargetOffset;
    private float mOffset;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPastTarget;
    private float mInitialY;
    private float mLastY;
    private ValueAnimator mAnimator;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshTargetOffset = 50 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setAnimateToRefreshInterpolator(Interpolator interpolator) {
        mAnimateToRefreshInterpolator = interpolator;
    }

    public void setAnimateToStartInterpolator(Interpolator interpolator) {
        mAnimateToStartInterpolator = interpolator;
    }

    public void setAnimateToRefreshDuration(int duration) {
        mAnimateToRefreshDuration = duration;
    }

    public void setAnimateToStartDuration(int duration) {
        mAnimateToStartDuration = duration;
    }

    /** Distance in pixels the content moves down while refreshing, and the pull needed to start one. */
    public void setRefreshTargetOffset(float refreshTargetOffset) {
        mRefreshTargetOffset = refreshTargetOffset;
    }

    public void setRefreshView(View refreshView, ViewGroup.LayoutParams layoutParams) {
        if (mRefreshView == refreshView) {
            return;
        }
        if (mRefreshView != null) {
            removeView(mRefreshView);
        }
        mRefreshView = refreshView;
        addView(refreshView, layoutParams);
    }

    /** Shows or hides the refreshing state; the listener is not called for a change made here. */
    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, final boolean notify) {
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            status().refreshing();
            animateTo(mRefreshTargetOffset, mAnimateToRefreshInterpolator, mAnimateToRefreshDuration, new Runnable() {
                @Override
                public void run() {
                    if (notify && mListener != null) {
                        mListener.onRefresh();
                    }
                }
            });
        } else {
            animateToStart();
        }
    }

    private void animateToStart() {
        animateTo(0, mAnimateToStartInterpolator, mAnimateToStartDuration, new Runnable() {
            @Override
            public void run() {
                mPastTarget = false;
                status().reset();
            }
        });
    }

    private void animateTo(float to, Interpolator interpolator, int duration, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, to);
        mAnimator.setInterpolator(interpolator);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        if (target() != null) {
            mTarget.setTranslationY(offset);
        }
        if (mRefreshView != null) {
            mRefreshView.setTranslationY(offset);
        }
    }

    private IRefreshStatus status() {
        if (mRefreshView instanceof IRefreshStatus) {
            return (IRefreshStatus) mRefreshView;
        }
        return NO_STATUS;
    }

    private View target() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mRefreshView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    private boolean canChildScrollUp() {
        return target() != null && mTarget.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (target() != null) {
            mTarget.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        if (mRefreshView != null) {
            measureChild(mRefreshView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        if (target() != null) {
            mTarget.layout(getPaddingLeft(), top, getPaddingLeft() + mTarget.getMeasuredWidth(), top + mTarget.getMeasuredHeight());
        }
        if (mRefreshView != null) {
            int width = mRefreshView.getMeasuredWidth();
            int height = mRefreshView.getMeasuredHeight();
            int left = (getWidth() - width) / 2;
            mRefreshView.layout(left, top - height, left + width, top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        trackDrag(ev);
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mBeingDragged) {
            // Only the first pointer's Y is read, and a second finger is not followed. The library
            // tracks the active pointer across ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            float y = ev.getY();
            setOffset(Math.max(0, mOffset + (y - mLastY) * DRAG_RATE));
            mLastY = y;
            IRefreshStatus status = status();
            status.pullProgress(mOffset, mOffset / mRefreshTargetOffset);
            boolean pastTarget = mOffset >= mRefreshTargetOffset;
            if (pastTarget != mPastTarget) {
                mPastTarget = pastTarget;
                if (pastTarget) {
                    status.releaseToRefresh();
                } else {
                    status.pullToRefresh();
                }
            }
            return true;
        }
        boolean wasDragged = mBeingDragged;
        trackDrag(ev);
        if (wasDragged && !mBeingDragged) {
            if (mOffset >= mRefreshTargetOffset) {
                setRefreshing(true, true);
            } else {
                animateToStart();
            }
        }
        return true;
    }

    private void trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mInitialY > mTouchSlop && !canChildScrollUp()) {
                    mBeingDragged = true;
                    mLastY = ev.getY();
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    status().pullToRefresh();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
    }

    private static final IRefreshStatus NO_STATUS = new IRefreshStatus() {
        @Override
        public void reset() {
        }

        @Override
        public void refreshing() {
        }

        @Override
        public void pullToRefresh() {
        }

        @Override
        public void releaseToRefresh() {
        }

        @Override
        public void pullProgress(float pullDistance, float pullProgress) {
        }
    };
}
