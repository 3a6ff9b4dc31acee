/*
 * Binds a task chat item's views into its holder. The constructor looks up each view by resource
 * id in the given source, stores it in the holder's field with the expected type, and routes
 * clicks on three of them to the holder's onClick; unbind later clears those fields and detaches
 * the listeners. The parent binding runs first in both directions, so inherited fields are bound
 * before these and are released together with them. A required lookup fails during binding if its
 * id is missing or its view has another type, and the error names the field.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.AutoRollRecyleView;

public class CVTaskVH_ViewBinding<T extends CVTaskVH> extends BaseChatDetailVH_ViewBinding<T> {
    private View viewBtnTaskMoney;
    private View viewTvPlayHint;
    private View viewTvShare;

    /**
     * Runs once per bound holder; target is final so that the click listeners below can call back
     * into it.
     */
    public CVTaskVH_ViewBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);

        target.taskTitle = finder.findRequiredViewAsType(source, R.id.tv_task_title, "field 'taskTitle'", TextView.class);
        target.taskStatus = finder.findRequiredViewAsType(source, R.id.iv_task_status, "field 'taskStatus'", ImageView.class);
        target.taskHint = finder.findRequiredViewAsType(source, R.id.tv_task_hint, "field 'taskHint'", TextView.class);
        // For clickable views the plain view is kept in a field before the cast, because unbind
        // needs that same view to remove its listener. The description names both the field and
        // the click method for lookup errors.
        viewBtnTaskMoney = finder.findRequiredView(source, R.id.btn_task_money, "field 'btnTaskMoney' and method 'onClick'");
        target.btnTaskMoney = finder.castView(viewBtnTaskMoney, R.id.btn_task_money, "field 'btnTaskMoney'", RelativeLayout.class);
        // A debouncing listener drops a second click that arrives before the first has been
        // handled, so a quick double tap reaches onClick once.
        viewBtnTaskMoney.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.taskIndicatorView = finder.findRequiredViewAsType(source, R.id.task_list, "field 'taskIndicatorView'", RecyclerView.class);
        target.taskRecordView = finder.findRequiredViewAsType(source, R.id.task_record, "field 'taskRecordView'", AutoRollRecyleView.class);
        target.mTvTimer = finder.findRequiredViewAsType(source, R.id.tv_timer, "field 'mTvTimer'", TextView.class);
        target.tvMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.moneyLoading = finder.findRequiredViewAsType(source, R.id.money_loading, "field 'moneyLoading'", ImageView.class);
        target.rlLay = finder.findRequiredViewAsType(source, R.id.rl_lay, "field 'rlLay'", RelativeLayout.class);
        target.tvScoreHint = finder.findRequiredViewAsType(source, R.id.tv_score_hint, "field 'tvScoreHint'", TextView.class);
        target.tvScore = finder.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
        target.flLayout = finder.findRequiredViewAsType(source, R.id.fl_layout, "field 'flLayout'", FrameLayout.class);
        viewTvShare = finder.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'");
        target.tvShare = finder.castView(viewTvShare, R.id.tv_share, "field 'tvShare'", ImageView.class);
        viewTvShare.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.taskHintV = finder.findRequiredViewAsType(source, R.id.task_hint, "field 'taskHintV'", TextView.class);
        target.taskHintBelow = finder.findRequiredViewAsType(source, R.id.task_hint1, "field 'taskHintBelow'", TextView.class);
        viewTvPlayHint = finder.findRequiredView(source, R.id.tv_play_hint, "field 'tvPlayHint' and method 'onClick'");
        target.tvPlayHint = finder.castView(viewTvPlayHint, R.id.tv_play_hint, "field 'tvPlayHint'", ImageView.class);
        viewTvPlayHint.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.rootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
        target.ivLine = finder.findRequiredViewAsType(source, R.id.iv_line, "field 'ivLine'", ImageView.class);
        target.ivLine1 = finder.findRequiredViewAsType(source, R.id.iv_line1, "field 'ivLine1'", ImageView.class);
        // These two views are stored as plain View without a cast, so a view of any type at these
        // ids is accepted.
        target.rlLoading = finder.findRequiredView(source, R.id.rl_loading, "field 'rlLoading'");
        target.veiwLine = finder.findRequiredView(source, R.id.view_line, "field 'veiwLine'");
    }

    @Override
    public void unbind() {
        // The target is read into a local first, so this method keeps its own reference whatever
        // the parent's unbind does to the shared field.
        T target = (T)this.target;
        super.unbind();
        // Nulling every bound field lets the views be collected once the holder is released; each
        // field added to the constructor needs a matching line here.
        target.taskTitle = null;
        target.taskStatus = null;
        target.taskHint = null;
        target.btnTaskMoney = null;
        target.taskIndicatorView = null;
        target.taskRecordView = null;
        target.mTvTimer = null;
        target.tvMoney = null;
        target.moneyLoading = null;
        target.rlLay = null;
        target.tvScoreHint = null;
        target.tvScore = null;
        target.flLayout = null;
        target.tvShare = null;
        target.taskHintV = null;
        target.taskHintBelow = null;
        target.tvPlayHint = null;
        target.rootView = null;
        target.ivLine = null;
        target.ivLine1 = null;
        target.rlLoading = null;
        target.veiwLine = null;

        // Listeners are removed before the view fields are dropped. A second call to unbind would
        // dereference these nulled fields, so unbind must run only once.
        viewBtnTaskMoney.setOnClickListener(null);
        viewBtnTaskMoney = null;
        viewTvShare.setOnClickListener(null);
        viewTvShare = null;
        viewTvPlayHint.setOnClickListener(null);
        viewTvPlayHint = null;
    }
}
