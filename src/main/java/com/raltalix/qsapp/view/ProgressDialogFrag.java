/*
 * A dialog fragment that shows a circular progress bar and a status message while something is
 * being received. newInstance stores a type string in the arguments. onInflated resets the bar to
 * its minimum and picks one of two fixed messages from that type. setProgress, getProgress and
 * getMax pass through to the bar once it is bound.
 */
package com.raltalix.qsapp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.NumberCircleProgressBar;

public class ProgressDialogFrag extends BaseDialogFragment{


    @BindView(R.id.layout_progress_bar)
    FrameLayout mLayoutProgressBar;
    @BindView(R.id.progress_bar)
    NumberCircleProgressBar mProgressBar;
    @BindView(R.id.tv_text)
    TextView tvText;

    /**
     * Use this factory rather than the constructor, because onInflated reads the "type" argument
     * it stores.
     */
    public static ProgressDialogFrag newInstance(String type){
        ProgressDialogFrag instance = new ProgressDialogFrag();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void onInflated(View decorView, Bundle savedInstanceState) {
        super.onInflated(decorView, savedInstanceState);
        // Starts each showing at the bar's minimum rather than at any earlier value.
        setProgress(mProgressBar.getMin());

        // Only the exact string "offi" selects the first message; null, any other value or a
        // different case gets the second.
        if("offi".equals(getArguments().getString("type"))){
            tvText.setText("财富领取中...");
        }else{
            tvText.setText("土豪红包领取中...");
        }


    }



    /**
     * Skipped while the bar is unbound (before inflation or after unbind), so callers may report
     * progress early without a crash.
     */
    public void setProgress(int progress) {
        if(mProgressBar != null)
            mProgressBar.setProgress(progress);
    }

    /**
     * Reports 0 instead of failing whenever the bar is not bound.
     */
    public int getProgress(){
        return mProgressBar!=null ?  mProgressBar.getProgress() : 0;
    }

    public int getMax(){
        return mProgressBar!=null ? mProgressBar.getMax() : 0;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_frag_progress;
    }
}
