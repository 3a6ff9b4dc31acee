/*
 * Looks up the record screen's list, empty-hint layout and draw-money text into the activity's
 * fields, and sends taps on the back icon to onBack through a debouncing listener. unbind clears
 * them and fails if it runs twice.
 */
package com.raltalix.qsapp.features.game;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedRecordActivity_ViewBinding<T extends NyedRecordActivity> implements Unbinder {
    protected T target;

    /**
     * Only the back icon is kept, because it is the one view here whose listener unbind must
     * remove.
     */
    private View ivBackView;

    public NyedRecordActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.mRvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mBlankHintLayout = finder.findRequiredViewAsType(source, R.id.blank_hint_layout, "field 'mBlankHintLayout'", RelativeLayout.class);
        target.mTvDrawMoney = finder.findRequiredViewAsType(source, R.id.tv_drawmoney, "field 'mTvDrawMoney'", TextView.class);
        View view;
        // A required view: a layout without iv_back makes this lookup fail during binding.
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onBack'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRvList = null;
        target.mBlankHintLayout = null;
        target.mTvDrawMoney = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;

        this.target = null;
    }
}
