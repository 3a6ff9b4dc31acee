/*
 * Binds a chat-detail holder's views by looking each resource id up in the source through the
 * Finder, then forwards clicks on the start-eat button to the holder's onClick; unbind clears
 * those fields and detaches the listener.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.AutoRollRecyleView;

public class CVSpendsMoneyVH_ViewBinding<T extends CVSpendsMoneyVH> extends BaseChatDetailVH_ViewBinding<T> {
    /**
     * Kept so unbind can detach the click listener from this exact view.
     */
    private View startEatView;

    public CVSpendsMoneyVH_ViewBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);
        target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", AutoRollRecyleView.class);
        // One lookup feeds both the typed field and the listener below.
        View view = finder.findRequiredView(source, R.id.btn_eat_friend_nyed, "field 'startEat' and method 'onClick'");
        target.startEat = finder.castView(view, R.id.btn_eat_friend_nyed, "field 'startEat'", ImageView.class);
        startEatView = view;
        // Butter Knife's debouncing listener drops repeated clicks that arrive in quick
        // succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvSpendMoney = finder.findRequiredViewAsType(source, R.id.tv_spend_money, "field 'tvSpendMoney'", TextView.class);
    }

    @Override
    public void unbind() {
        CVSpendsMoneyVH target = (CVSpendsMoneyVH) this.target;
        super.unbind();
        target.mRecyclerView = null;
        target.startEat = null;
        target.tvSpendMoney = null;
        // Detaching the listener stops the view from keeping the unbound holder alive.
        this.startEatView.setOnClickListener(null);
        this.startEatView = null;
    }
}
