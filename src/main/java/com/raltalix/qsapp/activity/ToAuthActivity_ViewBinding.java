/*
 * Connects ToAuthActivity's fields and click handler to its layout for ButterKnife. The
 * constructor looks up each required view by id, casts it to the field's type and stores it on the
 * target. The back area and the apply text also get debounced click listeners that call
 * target.onClick, and those two views are kept so unbind can detach them. unbind clears every
 * field and both listeners and drops the target, so it can succeed only once.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ToAuthActivity_ViewBinding<T extends ToAuthActivity> implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    /**
     * The apply view, kept only so unbind can remove its listener.
     */
    private View view2131559135;

    /**
     * The back view, kept for the same reason.
     */
    private View view2131558732;

    public ToAuthActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // findRequiredView fails with a message naming this field and method if the id is not in
        // the layout.
        view = finder.findRequiredView(source, R.id.rl_back, "field 'mRlBack' and method 'onClick'");
        target.mRlBack = finder.castView(view, R.id.rl_back, "field 'mRlBack'", RelativeLayout.class);
        view2131558732 = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTop = finder.findRequiredViewAsType(source, R.id.top, "field 'mTop'", RelativeLayout.class);
        target.mTvTitleHint = finder.findRequiredViewAsType(source, R.id.tv_title_hint, "field 'mTvTitleHint'", TextView.class);
        target.mTvBefint = finder.findRequiredViewAsType(source, R.id.tv_befint, "field 'mTvBefint'", TextView.class);
        view = finder.findRequiredView(source, R.id.tv_applay, "field 'mTvApplay' and method 'onClick'");
        target.mTvApplay = finder.castView(view, R.id.tv_applay, "field 'mTvApplay'", TextView.class);
        view2131559135 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTagNamePartent = finder.findRequiredViewAsType(source, R.id.ll_tagName, "field 'mTagNamePartent'", LinearLayout.class);
        target.mLlBefroAuthe = finder.findRequiredViewAsType(source, R.id.ll_befro_authe, "field 'mLlBefroAuthe'", RelativeLayout.class);
        target.applayFor = finder.findRequiredViewAsType(source, R.id.tv_applay_for, "field 'applayFor'", TextView.class);
        target.mTvInstruction = finder.findRequiredViewAsType(source, R.id.tv_instruction, "field 'mTvInstruction'", TextView.class);
        target.mLlAuthExplain = finder.findRequiredViewAsType(source, R.id.ll_auth_explain, "field 'mLlAuthExplain'", LinearLayout.class);
        target.mIvApplayBefroe = finder.findRequiredViewAsType(source, R.id.iv_applay_befroe, "field 'mIvApplayBefroe'", ImageView.class);
        target.mIvApplayFor = finder.findRequiredViewAsType(source, R.id.iv_applay_for, "field 'mIvApplayFor'", ImageView.class);
        target.mIvApplaySucess = finder.findRequiredViewAsType(source, R.id.iv_applay_sucess, "field 'mIvApplaySucess'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws here rather than running into the already nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRlBack = null;
        target.mTop = null;
        target.mTvTitleHint = null;
        target.mTvBefint = null;
        target.mTvApplay = null;
        target.mTagNamePartent = null;
        target.mLlBefroAuthe = null;
        target.applayFor = null;
        target.mTvInstruction = null;
        target.mLlAuthExplain = null;
        target.mIvApplayBefroe = null;
        target.mIvApplayFor = null;
        target.mIvApplaySucess = null;

        // The listeners capture the target, so they are removed before the view references are
        // dropped, and the views stop holding on to the activity.
        view2131558732.setOnClickListener(null);
        view2131558732 = null;
        view2131559135.setOnClickListener(null);
        view2131559135 = null;

        this.target = null;
    }
}
