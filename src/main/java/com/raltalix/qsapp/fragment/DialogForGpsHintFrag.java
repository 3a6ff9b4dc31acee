/*
 * Shows the pop_gps_hint layout as a dialog that closes when either the close button or the done
 * text is tapped. The callback is only stored and returned by its getter and setter, and
 * GpsHintCallback declares no methods.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForGpsHintFrag extends BaseDialogFragment {
    public static DialogForGpsHintFrag newInstance() {
        return new DialogForGpsHintFrag();
    }

    private GpsHintCallback callback;
    @Override
    protected int getLayoutResId() {
        return R.layout.pop_gps_hint;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        super.onInflated(view, savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Both ids end the same way, by dismissing the dialog; the callback is not notified.
     */
    @OnClick({R.id.btn_close, R.id.tv_done})
    void onClickActionButton(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                this.dismiss();
                break;
            case R.id.tv_done:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public GpsHintCallback getCallback() {

        return callback;
    }

    public void setCallback(GpsHintCallback callback) {
        this.callback = callback;
    }

    public interface GpsHintCallback {

    }
}
