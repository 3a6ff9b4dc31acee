/*
 * Binds SearchDetailFrag's search field, clear button and two result lists, and sends clicks on
 * clear, cancel and back to its onClick(View). The super call does the base binding first.
 * unbind() nulls these fields and detaches the three listeners after super.unbind() runs.
 */
package com.raltalix.qsapp.features.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SearchDetailFrag_ViewBinding<T extends SearchDetailFrag> extends BaseFragment_ViewBinding<T> {
  private View clearBtnView;

  private View cancelView;

  private View backView;

  public SearchDetailFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.rv = finder.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // clearBtn is both a field and a click target, so it is also kept in clearBtnView for
    // unbind(). Cancel and back are bound only for clicks.
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'clearBtn' and method 'onClick'");
    target.clearBtn = view;
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvContact = finder.findRequiredViewAsType(source, R.id.rv_contact, "field 'rvContact'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.tv_search_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied before super.unbind(), so the fields below are cleared through the local
    // copy whatever the base does with this.target.
    T target = this.target;
    super.unbind();

    target.rv = null;
    target.etSearch = null;
    target.clearBtn = null;
    target.rvContact = null;

    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
