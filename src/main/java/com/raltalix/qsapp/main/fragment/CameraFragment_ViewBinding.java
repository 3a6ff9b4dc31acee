/*
 * Binds the camera fragment's views. The constructor finds each view by resource id in the source,
 * assigns most of them to fields on the fragment, and attaches debounced click listeners. The
 * record button's listener forwards to onRecordVideoClick and the other eight forward to onClick.
 * The nine views carrying listeners are also kept in this object so unbind can detach them later.
 * unbind clears every field the constructor set, removes the listeners and forgets the target. It
 * must follow the constructor and can run only once; any later call throws.
 */
package com.raltalix.qsapp.main.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.CircleView;
import com.raltalix.qsapp.main.view.RingView;

/**
 * The type parameter lets this binding fill a subclass of CameraFragment, since it touches only
 * fields and methods that CameraFragment declares.
 */
public class CameraFragment_ViewBinding<T extends CameraFragment> implements Unbinder {
    protected T target;

    /**
     * One field per clickable view. These hold the views only for unbind, regardless of which
     * field, if any, the fragment stores them in.
     */
    private View recordVideoClickView;

    private View switchFlashClickView;

    private View beautyClickView;

    private View effectClickView;

    private View switchMeiyanClickView;

    private View backClickView;

    private View switchFrontClickView;

    private View toChatClickView;

    private View toFcClickView;

    public CameraFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // A required lookup throws when the id is missing from the source and quotes the
        // description string in the error. Construction therefore either binds every view or stops
        // partway with an exception, leaving the earlier fields already assigned.
        target.navContainerCamera = finder.findRequiredView(source, R.id.navigation_container_c, "field 'navContainerCamera'");
        target.magicContainer = finder.findRequiredView(source, R.id.container_of_magic, "field 'magicContainer'");
        target.baseLine = finder.findRequiredView(source, R.id.base_line, "field 'baseLine'");
        target.rlLine1 = finder.findRequiredView(source, R.id.rl_line1, "field 'rlLine1'");
        target.layoutToChatFL = finder.findRequiredView(source, R.id.layout_to_chat_fl, "field 'layoutToChatFL'");
        target.layoutForREC = finder.findRequiredView(source, R.id.layout_for_rec, "field 'layoutForREC'");
        View view;
        // The record button goes into a field and to its own handler, onRecordVideoClick, rather
        // than the shared onClick.
        view = finder.findRequiredView(source, R.id.btn_record_video, "field 'btnRecord' and method 'onRecordVideoClick'");
        target.btnRecord = view;
        recordVideoClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRecordVideoClick(p0);
            }
        });
        // The handler receives the clicked view p0 as its only clue to which of the eight
        // shared-handler buttons fired.
        view = finder.findRequiredView(source, R.id.btn_switch_flash, "field 'btnSwitchSplash' and method 'onClick'");
        target.btnSwitchSplash = view;
        switchFlashClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_beauty, "field 'btnBeauty' and method 'onClick'");
        target.btnBeauty = view;
        beautyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_effect, "field 'btnEffect' and method 'onClick'");
        target.btnEffect = view;
        effectClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Only fields are set here, with no listener. Chat and fc clicks are wired further down to
        // the separate ids btn_to_chat and btn_to_fc.
        target.btnToChat = finder.findRequiredView(source, R.id.layout_to_chat, "field 'btnToChat'");
        target.btnToFc = finder.findRequiredView(source, R.id.layout_to_fc, "field 'btnToFc'");
        target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
        view = finder.findRequiredView(source, R.id.btn_switch_meiyan, "field 'isMeiYanView' and method 'onClick'");
        target.isMeiYanView = view;
        switchMeiyanClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.specificTip = finder.findRequiredViewAsType(source, R.id.specific_tip, "field 'specificTip'", TextView.class);
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
        target.btnBack = view;
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_switch_front, "field 'btnSwitchFront' and method 'onClick'");
        // castView checks the found view against ImageView and reports a mismatch using the given
        // description. The uncast view is the one that gets the listener and is kept for unbind.
        target.btnSwitchFront = finder.castView(view, R.id.btn_switch_front, "field 'btnSwitchFront'", ImageView.class);
        switchFrontClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rlHint = finder.findRequiredView(source, R.id.rl_hint, "field 'rlHint'");
        target.tvRecordHint = finder.findRequiredViewAsType(source, R.id.tv_record_hint, "field 'tvRecordHint'", TextView.class);
        // A typed lookup casts the result to the given class and fails with a descriptive error
        // when the layout holds a different type there.
        target.ringView = finder.findRequiredViewAsType(source, R.id.ic_ring_view, "field 'ringView'", RingView.class);
        target.vstart3 = finder.findRequiredViewAsType(source, R.id.ic_circle_view, "field 'vstart3'", CircleView.class);
        target.filterRv = finder.findRequiredViewAsType(source, R.id.filter_rv, "field 'filterRv'", RecyclerView.class);
        target.layoutTx = finder.findRequiredViewAsType(source, R.id.layout_tx, "field 'layoutTx'", LinearLayout.class);
        target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.mTimerView = finder.findRequiredViewAsType(source, R.id.frag_timer_view, "field 'mTimerView'", TextView.class);
        // Bound for its click only, so no fragment field is set here or cleared in unbind.
        // toChatClickView is the only reference this object keeps.
        view = finder.findRequiredView(source, R.id.btn_to_chat, "method 'onClick'");
        toChatClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_to_fc, "method 'onClick'");
        toFcClickView = view;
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
        // Guards against a double unbind. After the first call sets this.target to null, any later
        // call fails here before touching fields or listeners.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears each of the 25 fields the constructor assigned. A field added to the constructor
        // needs a matching line here, or the fragment keeps a reference to the view.
        target.navContainerCamera = null;
        target.magicContainer = null;
        target.baseLine = null;
        target.rlLine1 = null;
        target.layoutToChatFL = null;
        target.layoutForREC = null;
        target.btnRecord = null;
        target.btnSwitchSplash = null;
        target.btnBeauty = null;
        target.btnEffect = null;
        target.btnToChat = null;
        target.btnToFc = null;
        target.nameView = null;
        target.isMeiYanView = null;
        target.specificTip = null;
        target.btnBack = null;
        target.btnSwitchFront = null;
        target.rlHint = null;
        target.tvRecordHint = null;
        target.ringView = null;
        target.vstart3 = null;
        target.filterRv = null;
        target.layoutTx = null;
        target.tvHint = null;
        target.mTimerView = null;

        // All nine click views were non-null after construction, so no null checks are needed.
        // Removing each listener drops the view's reference to a listener that captures target.
        recordVideoClickView.setOnClickListener(null);
        recordVideoClickView = null;
        switchFlashClickView.setOnClickListener(null);
        switchFlashClickView = null;
        beautyClickView.setOnClickListener(null);
        beautyClickView = null;
        effectClickView.setOnClickListener(null);
        effectClickView = null;
        switchMeiyanClickView.setOnClickListener(null);
        switchMeiyanClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
        switchFrontClickView.setOnClickListener(null);
        switchFrontClickView = null;
        toChatClickView.setOnClickListener(null);
        toChatClickView = null;
        toFcClickView.setOnClickListener(null);
        toFcClickView = null;

        // Clearing target last is what makes the guard above reject any later call.
        this.target = null;
    }
}
