/*
 * Looks up the main activity's views by resource id in the given source, stores them in the
 * activity's fields, and routes clicks on three buttons to the activity's onClick. The constructor
 * does all of the binding at once. unbind reverses it by clearing the fields, detaching the three
 * listeners and dropping the target, and it may run only once per instance.
 */
package com.raltalix.qsapp.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.slidingmenu.lib.SlidingMenu;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    /**
     * Held so that unbind clears the same object's fields. unbind sets it to null, which marks the
     * bindings as cleared.
     */
    protected T target;

    /**
     * Kept apart from the target's fields so that unbind can detach the listener. The record
     * button has no field on the target, so this object's reference is its only handle.
     */
    private View msgListButtonClickView;

    private View fcListButtonClickView;

    private View recordFcClickView;

    public MainActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // A required lookup throws instead of returning null when the id is absent, and the quoted
        // description names the field in that error. So every assigned field and kept click view
        // is non-null afterwards.
        target.slidingMenu = finder.findRequiredViewAsType(source, R.id.sliding_menu_root, "field 'slidingMenu'", SlidingMenu.class);
        target.layoutDebugInfo = finder.findRequiredView(source, R.id.layout_debug_info, "field 'layoutDebugInfo'");
        View view;
        view = finder.findRequiredView(source, R.id.btn_to_msg_list, "field 'btnToMsgList' and method 'onClick'");
        target.btnToMsgList = view;
        msgListButtonClickView = view;
        // The anonymous listener captures target. Because it is debounced, a rapid second tap
        // invokes onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_to_fc_list, "field 'btnToFcList' and method 'onClick'");
        target.btnToFcList = view;
        fcListButtonClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTestTitle = finder.findRequiredViewAsType(source, R.id.title_of_main, "field 'mTestTitle'", TextView.class);
        target.mBottomNavigationBar = finder.findRequiredView(source, R.id.bottom_navigation_container, "field 'mBottomNavigationBar'");
        target.tvNewFcUnread = finder.findRequiredViewAsType(source, R.id.tv_new_fc, "field 'tvNewFcUnread'", TextView.class);
        target.tvNewChatUnread = finder.findRequiredViewAsType(source, R.id.tv_new_chat, "field 'tvNewChatUnread'", TextView.class);
        view = finder.findRequiredView(source, R.id.btn_to_record_fc, "method 'onClick'");
        recordFcClickView = view;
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
        // A second call finds target null and fails here. For example, in unbind(); unbind(); the
        // second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears the eight fields the constructor assigned. A binding added to the constructor
        // needs a matching line here.
        target.slidingMenu = null;
        target.layoutDebugInfo = null;
        target.btnToMsgList = null;
        target.btnToFcList = null;
        target.mTestTitle = null;
        target.mBottomNavigationBar = null;
        target.tvNewFcUnread = null;
        target.tvNewChatUnread = null;

        // Removing each listener drops the view's reference to a listener that captures the
        // target.
        msgListButtonClickView.setOnClickListener(null);
        msgListButtonClickView = null;
        fcListButtonClickView.setOnClickListener(null);
        fcListButtonClickView = null;
        recordFcClickView.setOnClickListener(null);
        recordFcClickView = null;

        this.target = null;
    }
}
