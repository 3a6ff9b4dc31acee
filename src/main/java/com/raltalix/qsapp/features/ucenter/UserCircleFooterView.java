/*
 * A FrameLayout used as a load-more footer. newInstance inflates R.layout.view_user_load_more,
 * whose root element must be this class. Once inflation completes, ButterKnife binds the view to
 * itself.
 */
package com.raltalix.qsapp.features.ucenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.raltalix.qsapp.R;

public class UserCircleFooterView extends FrameLayout {

    public UserCircleFooterView(Context context) {
        super(context);
    }

    public UserCircleFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCircleFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing false leaves attaching to the caller, and the cast fails if the layout's root is not
     * a UserCircleFooterView.
     */
    public static UserCircleFooterView newInstance(ViewGroup parent) {
        return (UserCircleFooterView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_user_load_more, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until inflation has finished so the child views exist when ButterKnife
        // looks them up.
        ButterKnife.bind(this);
    }

}
