/*
 * Binds StickerView6's six child views from a view tree. Taps on the text view and the remove icon
 * go to the target's onClick, each through its own debouncing listener. Both clickable views are
 * also kept in fields of this binding, so unbind can detach their listeners after the target's
 * fields are cleared.
 */
package com.raltalix.qsapp.view.stickers;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class StickerView6_ViewBinding<T extends StickerView6> implements Unbinder {
    protected T target;

    private View tvTextView;

    private View ivRemoveView;

    public StickerView6_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.tvCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
        target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvNoon = finder.findRequiredViewAsType(source, R.id.tv_noon, "field 'tvNoon'", TextView.class);
        // The local view is reused for each clickable child: it is found, cast into the target
        // field, saved, and then given its listener.
        view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText' and method 'onClick'");
        target.tvText = finder.castView(view, R.id.tv_text, "field 'tvText'", TextView.class);
        tvTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layoutDash = finder.findRequiredViewAsType(source, R.id.layout_dash, "field 'layoutDash'", LinearLayout.class);
        view = finder.findRequiredView(source, R.id.iv_remove, "field 'ivRemove' and method 'onClick'");
        target.ivRemove = finder.castView(view, R.id.iv_remove, "field 'ivRemove'", ImageView.class);
        ivRemoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbind works once, and a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCity = null;
        target.tvTime = null;
        target.tvNoon = null;
        target.tvText = null;
        target.layoutDash = null;
        target.ivRemove = null;

        tvTextView.setOnClickListener(null);
        tvTextView = null;
        ivRemoveView.setOnClickListener(null);
        ivRemoveView = null;

        // Setting target to null marks this binding as spent for any later unbind call.
        this.target = null;
    }
}
