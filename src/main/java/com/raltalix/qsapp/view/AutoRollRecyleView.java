/*
 * Auto-advancing RecyclerView that, once started, moves a LinearLayoutManager one item forward
 * every given number of milliseconds by reposting one Runnable to itself. The nested adapter
 * reports Integer.MAX_VALUE items when its data is larger than a minimum count, and it maps each
 * adapter position back onto the data with a modulo, so forward steps cycle through the data.
 * start takes effect only with such an adapter, a LinearLayoutManager and more items than that
 * minimum. stop and detaching from the window end the loop at its next tick, and reattaching
 * restarts it unless stop was called.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.raltalix.qsapp.BaseAdapter2;

public class AutoRollRecyleView extends RecyclerView {

    /**
     * start clears mIsStop and stop sets it; mPause is cleared by start and set on detach; the
     * posted Runnable exits as soon as either is true.
     */
    private boolean mIsStop = true;
    private boolean mPause = true;
    /**
     * True while a Runnable is posted, so calling start again does not post a second loop; the
     * Runnable clears it when it exits on stop or pause.
     */
    private boolean mDelayed = false;
    /**
     * Delay in milliseconds, read on each tick, so calling start again with a new time while the
     * loop runs changes the interval from the next repost.
     */
    private int mTime;

    public AutoRollRecyleView(Context context) {
        super(context);
    }

    public AutoRollRecyleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRollRecyleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Deprecated
    @Override
    public void setAdapter(Adapter adapter) {
        // Throws for any plain Adapter, so only the AutoRollAdapter overload below can install an
        // adapter.
        throw new NullPointerException("此方法禁用，Adapter必须继承AutoRollAdapter");
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
    }

    public void setAdapter(AutoRollAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void start(final int time) {
        if (null == getAdapter() || null == getLayoutManager() || !(getAdapter() instanceof AutoRollAdapter))
            return;
        // At or below the minimum the adapter reports the real data size and the list is not
        // endless, so nothing rolls; for example, minCount 3 with 3 items returns here.
        if (getAdapter().getItemCount() <= ((AutoRollAdapter) getAdapter()).getMinCount())
            return;

        if (getLayoutManager() instanceof LinearLayoutManager) {
            mIsStop = false;
            mPause = false;
            mTime = time;
            if (!mDelayed) {
                mDelayed = true;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsStop || mPause) {
                            mDelayed = false;
                            return;
                        }
                        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) getLayoutManager();
                        // Brings the item after the last visible one into view; the index keeps
                        // growing against the huge item count and the adapter's modulo maps it
                        // back onto the data.
                        mLinearLayoutManager.scrollToPosition(mLinearLayoutManager.findLastVisibleItemPosition() + 1);
                        requestLayout();
                        // Reposts the same Runnable with the current mTime, which keeps the loop
                        // going until a stop or pause is seen.
                        postDelayed(this, mTime);
                        mDelayed = true;
                    }
                }, mTime);
            }
        }
    }

    public void stop() {
        mIsStop = true;
    }

    public boolean isRuning() {
        return !mIsStop;
    }

    public abstract static class AutoRollAdapter<V extends ViewHolder, T> extends BaseAdapter2<V, T> {

        private int mMinCount;

        public AutoRollAdapter(int minCount) {
            this.mMinCount = minCount;
        }

        public int getMinCount() {
            return mMinCount;
        }

        @Override
        public final int getItemViewType(int position) {
            // The view type is chosen from the data index, so subclasses never see the wrapped
            // adapter position.
            return onGetItemViewType(getPosition(position));
        }

        protected int onGetItemViewType(int position) {
            return 0;
        }

        @Override
        public final void onBindViewHolder(V v, int position) {
            oBindView(v, getPosition(position));
        }

        protected abstract void oBindView(V v, int position);

        public int getPosition(int sourcePosition) {
            // Maps an adapter position onto the data list; for example, position 7 with 3 data
            // items binds item 1.
            return sourcePosition % getDataCount();
        }

        public int getDataCount() {
            return null == dataList || dataList.isEmpty() ? 0 : dataList.size();
        }

        @Override
        public int getItemCount() {
            // Null or empty data gives 0; data up to mMinCount is shown once as is; larger data
            // reports Integer.MAX_VALUE so the list looks endless.
            return null == dataList || dataList.isEmpty() ? 0 : getDataCount() <= mMinCount ? getDataCount() : Integer.MAX_VALUE;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Resumes after a reattach only if start ran before, stop was not called, and a detach
        // paused the loop.
        if (isRuning() && mPause) {
            start(mTime);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending Runnable sees this at its next tick, exits and clears mDelayed, so a later
        // start can post again.
        mPause = true;
        super.onDetachedFromWindow();
    }
}
