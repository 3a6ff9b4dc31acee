/*
 * Lists Categorie items as TXcgHolder rows and tracks one selected row by both position and
 * holder. The first bind of position 0, while no holder is recorded, makes it the default
 * selection. setCurr later moves the selection: it whitens the old holder's text, asks for the old
 * position to be rebound, turns the new holder yellow, then stores the new pair. Each holder gets
 * the click listener when it is created, so setOnCgClickListener must run before the list first
 * lays out.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.TXcgHolder;
import com.raltalix.qsapp.model.effect.Categorie;

public class TXcgAdapter extends BaseAdapter2<RecyclerView.ViewHolder, Categorie> {
    private final LayoutInflater mLayoutInflater;

    /**
     * Passed to bindData on every bind so each holder can tell whether it shows the selected item.
     */
    public int currSelPosition = 0;
    public TXcgHolder currHolder;
    private onCgClickListener clickListener;

    public TXcgAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TXcgHolder(mLayoutInflater.inflate(R.layout.item_txcg, parent, false), clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the first bind of row 0 takes effect; once currHolder is set, later binds of row 0
        // leave the selection alone.
        if (position == 0 && currHolder == null) {
            currSelPosition = 0;
            currHolder = (TXcgHolder) holder;
        }

        ((TXcgHolder) holder).bindData(getData(position), currSelPosition);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setCurr(int position, TXcgHolder txcgHolder) {
        if (currHolder != null) {
            currHolder.txcg.setTextColor(LibApp.getAppContext().getResources().getColor(R.color.white));
        }
        // The previous item may be shown by another holder since it was scrolled off and back, so
        // it is rebound too, in white.
        notifyItemChanged(currSelPosition);

        if (txcgHolder != null) {
            txcgHolder.txcg.setTextColor(LibApp.getAppContext().getResources().getColor(R.color.base_yellow));
        }

        currSelPosition = position;
        currHolder = txcgHolder;
    }

    public void setOnCgClickListener(onCgClickListener listener) {
        this.clickListener = listener;
    }

    public interface onCgClickListener {
        void onCgClick(int pos, TXcgHolder holder);
    }
}
