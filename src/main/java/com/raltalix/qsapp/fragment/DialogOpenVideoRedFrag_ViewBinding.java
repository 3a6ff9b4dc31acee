/*
 * Binds DialogOpenVideoRedFrag's view fields and click handlers. The constructor looks up each
 * required view in the source and stores it in the fragment. Clicks on the open button, the
 * see-others link and the close button are sent to the fragment's onClick. The binding keeps those
 * three views itself so that unbind can remove their listeners after clearing the fragment's
 * fields. unbind nulls the stored views after using them, so it can run only once.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogOpenVideoRedFrag_ViewBinding<T extends DialogOpenVideoRedFrag> extends BaseDialogFragment_ViewBinding<T> {

    /**
     * References kept solely for removing click listeners in unbind.
     */
    private View seeOthersClickView;
    private View openRedClickView;
    private View closeClickView;


    public DialogOpenVideoRedFrag_ViewBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);

        // Each findRequiredView call throws with the quoted field description if the id is missing
        // from the layout.
        target.top = finder.findRequiredView(source, R.id.redpack_bg_top, "field 'top'");
        target.bottom = finder.findRequiredView(source, R.id.redpack_bg_bottom, "field 'bottom'");
        target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
        target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
        View button = finder.findRequiredView(source, R.id.btn_open_red, "field 'btnOpenRed' and method 'onClick'");
        target.btnOpenRed = button;
        openRedClickView= button;

        // The debouncing listener ignores a click that arrives while a previous one is still
        // pending.
        button.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            public void doClick(View paramView) {
                target.onClick(paramView);
            }
        });
        target.hintGetRed = finder.findRequiredView(source, R.id.hint_get_red, "field 'hintGetRed'");
        target.hintOtherRedStatus = finder.findRequiredViewAsType(source, R.id.hint_other_red_status, "field 'hintOtherRedStatus'", TextView.class);
        View seeOthersView = finder.findRequiredView(source, R.id.red_see_others, "field 'seeOthers' and method 'onClick'");
        target.seeOthers = seeOthersView;
        seeOthersClickView = seeOthersView;
        seeOthersView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            public void doClick(View paramView) {
                target.onClick(paramView);
            }
        });
        // The close button is bound for clicks only and has no field in the fragment.
        View view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            public void doClick(View paramView) {
                target.onClick(paramView);
            }
        });
        closeClickView = view;
    }

    @Override
    public void unbind() {
        T target = this.target;

        // The fragment's view fields are cleared after the base class unbinds.
        super.unbind();

        target.top = null;
        target.bottom = null;
        target.avatarView = null;
        target.nameView = null;
        target.btnOpenRed = null;
        target.hintGetRed = null;
        target.hintOtherRedStatus = null;
        target.seeOthers = null;


        // Removing the listeners releases the anonymous listeners' hold on the fragment.
        openRedClickView.setOnClickListener(null);
        openRedClickView = null;
        seeOthersClickView.setOnClickListener(null);
        seeOthersClickView = null;
        closeClickView.setOnClickListener(null);
        closeClickView = null;
    }


}
