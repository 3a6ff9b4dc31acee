/*
 * The CursorAdapter owns the cursor and supplies the row count, while RecyclerView keeps creating
 * and recycling the holders.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * RecyclerView adapter over a Cursor: a CursorAdapter inflates the row layout and, once the
 * subclass has moved the cursor and called {@link #setViewHolder}, hands the row to that holder's
 * bindCursor.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected CursorAdapter mCursorAdapter;
    /**
     * This is the holder that the next bindView call fills; it must be replaced before every
     * bindView.
     */
    private RecyclerViewCursorViewHolder mViewHolder;

    public RecyclerViewCursorAdapter(Context context) {
        mContext = context;
    }

    /**
     * Must run before any other call here, since every other method uses mCursorAdapter.
     */
    protected void setupCursorAdapter(Cursor cursor, int flags, final int resource, boolean autoRequery) {
        mCursorAdapter = new CursorAdapter(mContext, cursor, flags) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                // attachToRoot is false because RecyclerView adds the row view itself.
                return LayoutInflater.from(context).inflate(resource, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // The passed view is ignored, so callers may hand in null; the row goes to the
                // holder set last.
                mViewHolder.bindCursor(cursor);
            }
        };
    }

    protected void setViewHolder(RecyclerViewCursorViewHolder holder) {
        mViewHolder = holder;
    }

    public void swapCursor(Cursor cursor) {
        // CursorAdapter.swapCursor does not close the previous cursor, and a full refresh follows
        // because any row may have changed.
        mCursorAdapter.swapCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // CursorAdapter.getCount gives 0 while there is no cursor, so the list is empty before the
        // first swapCursor.
        return mCursorAdapter.getCount();
    }
}
