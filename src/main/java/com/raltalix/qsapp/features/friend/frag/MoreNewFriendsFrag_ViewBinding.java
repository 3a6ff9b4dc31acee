/*
 * Finds the fragment's four views by id and assigns them to its fields, and clears those fields
 * again on unbind; the base binding handles the fields inherited from the parent class.
 */
package com.raltalix.qsapp.features.friend.frag;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class MoreNewFriendsFrag_ViewBinding<T extends MoreNewFriendsFrag> extends BaseFragment_ViewBinding<T> {

    public MoreNewFriendsFrag_ViewBinding(T target, Finder finder, Object source) {
        super(target, finder, source);
        // The required lookups fail if the layout lacks the id or the view has the wrong type.
        target.mLvShow = finder.findRequiredViewAsType(source, R.id.lvShow, "field 'mLvShow'", RecyclerView.class);
        target.mNoData = finder.findRequiredViewAsType(source, R.id.no_data, "field 'mNoData'", TextView.class);
        target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.ivClear = finder.findRequiredView(source, R.id.iv_search_clear, "field 'ivClear'");
    }

    @Override
    public void unbind() {
        // Read before super.unbind so the fields can still be cleared afterwards.
        T target = this.target;
        super.unbind();

        target.mLvShow = null;
        target.mNoData = null;
        target.etSearch = null;
        target.ivClear = null;
    }
}
