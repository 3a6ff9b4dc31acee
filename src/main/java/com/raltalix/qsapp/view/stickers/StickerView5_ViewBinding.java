/*
 * Wires a StickerView5's weather, city and temperature text views and its remove icon from an
 * inflated view tree through Butter Knife's Finder. Clicks on the remove icon go to the target's
 * onClick through a debouncing listener. The constructor does all the lookups, and unbind clears
 * them; unbind can run once, because a second call finds target null and throws.
 */
package com.raltalix.qsapp.view.stickers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class StickerView5_ViewBinding<T extends StickerView5> implements Unbinder {
    protected T target;

    private View ivRemoveView;

    public StickerView5_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.tvWeather = finder.findRequiredViewAsType(source, R.id.tv_weathre, "field 'tvWeather'", TextView.class);
        target.tvCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
        target.tvWendu = finder.findRequiredViewAsType(source, R.id.tv_wendu, "field 'tvWendu'", TextView.class);
        view = finder.findRequiredView(source, R.id.iv_remove, "field 'ivRemove' and method 'onClick'");
        target.ivRemove = finder.castView(view, R.id.iv_remove, "field 'ivRemove'", ImageView.class);
        // The icon is kept here so unbind can still detach its listener after target.ivRemove has
        // been set to null.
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
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvWeather = null;
        target.tvCity = null;
        target.tvWendu = null;
        target.ivRemove = null;

        ivRemoveView.setOnClickListener(null);
        ivRemoveView = null;

        this.target = null;
    }
}
