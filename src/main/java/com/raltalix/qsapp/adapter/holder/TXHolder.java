package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.TXAdapter;
import com.raltalix.qsapp.model.EffectRes;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.CircleImageView;

import java.io.File;

/**
 * One effect of the recorder's effect row: its icon (ringed while selected), a download mark
 * while the effect is not on the device, and the download progress. A tap goes to the adapter's
 * listener.
 */
public class TXHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CircleImageView txImg;
    public View ivDownTx;
    public ProgressBar txProgressbar;
    private final TXAdapter.onTxClickListener mListener;

    public TXHolder(View itemView, TXAdapter.onTxClickListener listener) {
        super(itemView);
        mListener = listener;
        txImg = (CircleImageView) itemView.findViewById(R.id.tx_img);
        ivDownTx = itemView.findViewById(R.id.iv_down_tx);
        txProgressbar = (ProgressBar) itemView.findViewById(R.id.tx_progressbar);
        itemView.setOnClickListener(this);
    }

    public void bindData(EffectRes res, int currSelPosition) {
        ImageLoader.loadImage(txImg.getContext(), res.getResIcon(), txImg);
        boolean onDevice = !TextUtils.isEmpty(res.getEpath()) && new File(res.getEpath()).exists();
        ivDownTx.setVisibility(onDevice ? View.INVISIBLE : View.VISIBLE);
        txProgressbar.setVisibility(View.GONE);
        boolean selected = getAdapterPosition() == currSelPosition;
        txImg.setBorderWidth(selected ? (int) SystemUtils.dp2px(txImg.getContext(), 5) : 0);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) mListener.onTxClick(getAdapterPosition(), this);
    }
}
