/*
 * Shows a confirm dialog for clearing the cache. The clear button calls the delCacheListener set
 * by the host and closes the dialog, and cancel only closes it. With no listener set, clear just
 * closes the dialog. The dialog takes no arguments.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForDelCacheFrag extends BaseDialogFragment {
    public static DialogForDelCacheFrag newInstance() {
        DialogForDelCacheFrag fragment = new DialogForDelCacheFrag();
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_cache_del;
    }


    public interface delCacheListener {
        void delCache();
    }

    public delCacheListener delCacheListener;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick({R.id.clear, R.id.cancel})
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.clear:
                // The listener runs before dismiss, while the dialog is still showing.
                if (null != delCacheListener) delCacheListener.delCache();
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public void setDelCacheListener(DialogForDelCacheFrag.delCacheListener delCacheListener) {
        this.delCacheListener = delCacheListener;
    }

}
