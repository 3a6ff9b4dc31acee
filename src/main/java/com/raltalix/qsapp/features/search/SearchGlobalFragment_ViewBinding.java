/*
 * Binds SearchGlobalFragment's fields to views in its inflated layout and routes five views'
 * clicks to its single onClick. The constructor looks up each required view, casts it where a
 * typed field needs that, and keeps a reference to every clickable view. unbind reverses this by
 * nulling the fields and removing the listeners, so the fragment and its views stop referencing
 * each other.
 */
package com.raltalix.qsapp.features.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SearchGlobalFragment_ViewBinding<T extends SearchGlobalFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Each clickable view is kept so unbind can remove its listener. The cancel and back views have
   * no fragment field and are reachable only through these.
   */
  private View view2131560057;

  private View view2131558770;

  private View view2131559596;

  private View view2131559580;

  private View view2131558820;

  public SearchGlobalFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // A required lookup throws when the id is missing from the layout, and the error message names
    // the field or method.
    target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'clearBtn' and method 'onClick'");
    target.clearBtn = view;
    view2131560057 = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap normally runs
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.friendView = finder.findRequiredView(source, R.id.root_item, "field 'friendView'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatarView' and method 'onClick'");
    // The view is first found untyped, so the same instance serves both as the click target and,
    // after castView, as the ImageView field.
    target.avatarView = finder.castView(view, R.id.iv_avatar, "field 'avatarView'", ImageView.class);
    view2131558770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nameView = finder.findRequiredViewAsType(source, R.id.n_name, "field 'nameView'", TextView.class);
    view = finder.findRequiredView(source, R.id.ttag, "field 'statusTv' and method 'onClick'");
    target.statusTv = finder.castView(view, R.id.ttag, "field 'statusTv'", TextView.class);
    view2131559596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.statusIv = finder.findRequiredView(source, R.id.iv_status, "field 'statusIv'");
    view = finder.findRequiredView(source, R.id.tv_search_cancel, "method 'onClick'");
    view2131559580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131558820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    final T target = this.target;

    // The base class is unbound before the fields here are nulled.
    super.unbind();

    // Once these fields are null, the fragment's null checks let late network callbacks skip the
    // views.
    target.etSearch = null;
    target.clearBtn = null;
    target.friendView = null;
    target.avatarView = null;
    target.nameView = null;
    target.statusTv = null;
    target.statusIv = null;

    // Removing each listener drops the view's link back to the fragment, and the stored reference
    // is then cleared.
    view2131560057.setOnClickListener(null);
    view2131560057 = null;
    view2131558770.setOnClickListener(null);
    view2131558770 = null;
    view2131559596.setOnClickListener(null);
    view2131559596 = null;
    view2131559580.setOnClickListener(null);
    view2131559580 = null;
    view2131558820.setOnClickListener(null);
    view2131558820 = null;
  }
}
