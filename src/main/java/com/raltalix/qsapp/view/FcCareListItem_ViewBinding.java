/*
 * Binds FcCareListItem's four views from the source by id and type. It routes avatar clicks to the
 * item's onClick through a DebouncingOnClickListener, which suppresses rapid repeat clicks. unbind
 * undoes each of these steps and can run only once.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcCareListItem_ViewBinding<T extends FcCareListItem> implements Unbinder {
    protected T target;
    /**
     * Kept so that unbind can still detach the click listener after the target's field has been
     * cleared.
     */
    private View ivAvatarView;

    public FcCareListItem_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.mIcGlodCare = finder.findRequiredViewAsType(source, R.id.ic_glod_care, "field 'mIcGlodCare'", ImageView.class);
        // Looked up once as a plain View so the same instance serves both the typed field and the
        // click listener.
        View ivAvatarView = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'onClick'");
        target.mIvAvatar = finder.castView(ivAvatarView, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        this.ivAvatarView = ivAvatarView;
        ivAvatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mIvHeart = finder.findRequiredViewAsType(source, R.id.iv_heart, "field 'mIvHeart'", ImageView.class);
        target.tvSesc = finder.findRequiredViewAsType(source, R.id.tv_secsion, "field 'tvSesc'", TextView.class);
    }

    @Override public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is set to null at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIcGlodCare = null;
        target.mIvAvatar = null;
        target.mIvHeart = null;
        target.tvSesc = null;

        // Removing the listener stops the avatar view from holding a reference to the target.
        ivAvatarView.setOnClickListener(null);
        ivAvatarView = null;

        this.target = null;
    }
}
