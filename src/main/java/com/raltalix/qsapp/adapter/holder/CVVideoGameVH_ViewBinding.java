/*
 * Binds the game video holder's views on top of the full-screen parent binding and routes clicks
 * on the eat-back view to onClickWinRecord. unbind clears those fields and removes that listener.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CVVideoGameVH_ViewBinding<T extends CVVideoGameVH> extends CVFullScreenBaseVH_ViewBinding<T> {
    private View viewRlEatBack;

    public CVVideoGameVH_ViewBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);

        target.gameRecordLayout = finder.findRequiredView(source, R.id.layout_game_record, "field 'gameRecordLayout'");
        target.gameScroeView = finder.findRequiredView(source, R.id.layout_game_score, "field 'gameScroeView'");
        target.gameredpacketView = finder.findRequiredView(source, R.id.layout_game_redpacket, "field 'gameredpacketView'");
        target.tvGameScore = finder.findRequiredViewAsType(source, R.id.tv_game_score, "field 'tvGameScore'", TextView.class);
        target.tvGameRedpacket = finder.findRequiredViewAsType(source, R.id.tv_game_redpacket, "field 'tvGameRedpacket'", TextView.class);
        target.hintMsgDirection = finder.findRequiredViewAsType(source, R.id.view_hint_msg_direction, "field 'hintMsgDirection'", TextView.class);
        // The eat-back view is kept both in the holder and in this binding, because unbind must
        // still remove its listener after the holder field is nulled.
        viewRlEatBack = finder.findRequiredView(source, R.id.rl_eat_back, "field 'btnWinGame' and method 'onClickWinRecord'");
        target.btnWinGame = viewRlEatBack;
        // Debouncing drops a repeat tap that arrives before the first is handled. This adds to the
        // disabling that the click handler itself does.
        viewRlEatBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWinRecord();
            }
        });

        target.tvIsOffical = finder.findRequiredViewAsType(source, R.id.tv_is_offical, "field 'tvIsOffical'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read before the parent's unbind so the subclass fields below can still be
        // cleared through a local reference.
        T target = (T)this.target;
        super.unbind();
        target.gameRecordLayout = null;
        target.gameScroeView = null;
        target.gameredpacketView = null;
        target.tvGameScore = null;
        target.tvGameRedpacket = null;
        target.hintMsgDirection = null;
        target.btnWinGame = null;
        target.tvIsOffical = null;

        // Removing the listener keeps the view from calling back into a released holder.
        viewRlEatBack.setOnClickListener(null);
        viewRlEatBack = null;
    }
}
