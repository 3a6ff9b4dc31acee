/*
 * Row holder for a dismissible hint that has a close icon and a "go write" action, and it forwards
 * both taps to an IfCoinCallback set by the owner. The write action ignores repeat taps that come
 * within 500 ms, and with no callback set both taps do nothing.
 */
package com.raltalix.qsapp.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.R;

public class FcIfCoinViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_go_write)
    TextView mTvGoWrite;
    /**
     * Stored by onBindData; the click handling does not read it.
     */
    private int mPosition;

    /**
     * Time in ms of the last accepted write tap; starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    private IfCoinCallback callback;

    public IfCoinCallback getCallback() {
        return callback;
    }

    public void setCallback(IfCoinCallback callback) {
        this.callback = callback;
    }

    public interface IfCoinCallback {
        void closeIfCoinHint();

        void goWriteCode();
    }

    public FcIfCoinViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void onBindData(int position) {
        this.mPosition = position;
    }

    @OnClick({R.id.iv_close, R.id.tv_go_write})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                if (callback != null)
                    callback.closeIfCoinHint();
                break;
            case R.id.tv_go_write:
                long currentTime = System.currentTimeMillis();//获取系统时间
                // A dropped tap doesn't move lastClickTime. Example: a tap accepted at 1000 ms,
                // then a tap at 1400 ms is dropped, and a tap at 1501 ms passes.
                if (currentTime - lastClickTime > 500) {//500ms内重复点击不处理
                    lastClickTime = currentTime;
                    if (callback != null)
                        callback.goWriteCode();
                }
                break;
        }
    }
}
