/*
 * Fills ChatMsgActivity's view fields from the given source and sends clicks on the toolbar views,
 * the text field, the send button and any optional action buttons to target.onClick. Required
 * views use findRequiredView or findRequiredViewAsType, so a layout without one of them fails
 * while this object is being built. Optional buttons use findOptionalView and get a listener only
 * when they exist. Each view that gets a listener is also kept in its own field so that unbind can
 * detach it; unbind may be called only once.
 */
package com.raltalix.qsapp.features.chat.chatdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.R;

public class ChatMsgActivity_ViewBinding<T extends ChatMsgActivity> implements Unbinder {
    /**
     * Held until unbind; set to null at the end of unbind, which is how a second call is detected.
     */
    protected T target;

    /**
     * Required views whose listeners are always set, so unbind clears them without null checks.
     */
    private View view2131558498;
    private View view2131558500;
    private View view2131558759;
    private View view2131558760;

    /**
     * Optional buttons; each stays null when its id is absent from the layout, hence the null
     * checks in unbind.
     */
    private View view2131559431;
    private View view2131558906;
    private View view2131559432;
    private View view2131558765;
    private View view2131559433;


    public ChatMsgActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.refreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
        target.bottomView = finder.findRequiredView(source, R.id.bottom_actionbar, "field 'bottomView'");
        target.dragLayout = finder.findRequiredView(source, R.id.root_view, "field 'dragLayout'");

        View view;
        // The view is looked up once, stored as a TextView in leftHintView, and also kept as a
        // plain View for the listener.
        view = finder.findRequiredView(source, R.id.toolbar_left_view, "field 'leftHintView'");
        target.leftHintView = finder.castView(view, R.id.toolbar_left_view, "field 'leftHintView'", TextView.class);
        view2131558498 = view;
        // Every click handler here forwards to the single target.onClick, which picks the action
        // by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.titleView = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'titleView'", TextView.class);
        view = finder.findRequiredView(source, R.id.toolbar_right_view, "field 'rightView'");
        target.rightView = finder.castView(view, R.id.toolbar_right_view, "field 'rightView'", ImageView.class);
        view2131558500 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The edit text also gets a click listener, though onClick has no case for its id.
        view = finder.findRequiredView(source, R.id.chat_edit_text, "field 'editText'");
        target.editText = finder.castView(view, R.id.chat_edit_text, "field 'editText'", EditText.class);
        view2131558759 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.btn_send_text, "field 'btnSendText'");
        // Stored untyped, since btnSendText is declared as a plain View.
        target.btnSendText = view;
        view2131558760 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

        // findOptionalView returns null for a missing id; then no listener is attached and the
        // field stays null.
        view = finder.findOptionalView(source, R.id.btn_select_pic);
        if (view != null) {
            view2131559431 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        view = finder.findOptionalView(source, R.id.btn_record_video);
        if (view != null) {
            view2131558906 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        view = finder.findOptionalView(source, R.id.btn_send_redpacket);
        if (view != null) {
            view2131559432 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }


        view = finder.findOptionalView(source, R.id.btn_add_friend);
        if (view != null) {
            view2131558765 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        view = finder.findOptionalView(source, R.id.btn_live_cam);
        if (view != null) {
            view2131559433 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Drops the activity's references to every view this binding assigned.
        target.refreshLayout = null;
        target.bottomView  = null;
        target.dragLayout = null;
        target.leftHintView = null;
        target.titleView = null;
        target.rightView = null;
        target.editText = null;
        target.btnSendText = null;
        target.mRecyclerView= null;

        // The four required views were always found, so their listeners are removed
        // unconditionally.
        view2131558498.setOnClickListener(null);
        view2131558498 = null;
        view2131558500.setOnClickListener(null);
        view2131558500 = null;
        view2131558759.setOnClickListener(null);
        view2131558759 = null;
        view2131558760.setOnClickListener(null);
        view2131558760 = null;

        // Optional buttons are detached only if they were found during binding.
        if(view2131559431!=null){
            view2131559431.setOnClickListener(null);
            view2131559431 = null;
        }
        if(view2131558906!=null){
            view2131558906.setOnClickListener(null);
            view2131558906 = null;
        }
        if(view2131559432!=null){
            view2131559432.setOnClickListener(null);
            view2131559432 = null;
        }
        if(view2131558765!=null){
            view2131558765.setOnClickListener(null);
            view2131558765 = null;
        }
        if(view2131559433!=null){
            view2131559433.setOnClickListener(null);
            view2131559433 = null;
        }

        this.target = null;
    }
}
