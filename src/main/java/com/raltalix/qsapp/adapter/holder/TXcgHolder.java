package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.TXcgAdapter;
import com.raltalix.qsapp.model.effect.Categorie;

/**
 * One effect category tab: its name, yellow while selected. A tap goes to the adapter's listener.
 */
public class TXcgHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView txcg;
    private final TXcgAdapter.onCgClickListener mListener;

    public TXcgHolder(View itemView, TXcgAdapter.onCgClickListener listener) {
        super(itemView);
        mListener = listener;
        txcg = (TextView) itemView.findViewById(R.id.txcg);
        itemView.setOnClickListener(this);
    }

    public void bindData(Categorie categorie, int currSelPosition) {
        txcg.setText(categorie.getCategoryName());
        boolean selected = getAdapterPosition() == currSelPosition;
        txcg.setTextColor(txcg.getResources().getColor(selected ? R.color.base_yellow : R.color.white));
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) mListener.onCgClick(getAdapterPosition(), this);
    }
}
