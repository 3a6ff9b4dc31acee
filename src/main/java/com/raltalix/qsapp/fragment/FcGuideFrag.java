/*
 * Fragment for a guide screen: inflating it sets the guide flag in HuluConfig to true, and its
 * done button dismisses it.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.FcVideoDetailActivityV3;

public class FcGuideFrag extends BaseFragment {
    public FcGuideFrag() {
    }

    public static FcGuideFrag newInstance() {
        FcGuideFrag fragment = new FcGuideFrag();
        return fragment;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // The flag is set as soon as the view is inflated, before the user taps done.
        HuluConfig.setFcGuide(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_guide;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @OnClick(R.id.tv_done)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_done:
                // Inside FcVideoDetailActivityV3 the activity is also told to close the guide; in
                // any host the fragment then calls close.
                if (getActivity() instanceof FcVideoDetailActivityV3) {
                    ((FcVideoDetailActivityV3) getActivity()).closeGuideFrag();
                }
                close();
                break;
        }

    }

    @Override
    public String getPage() {
        return null;
    }
}
