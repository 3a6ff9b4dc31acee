/*
 * Looks up the activity's required views by id, stores them in its fields, and routes clicks on
 * the three toolbar views to its onClick. The clickable views are kept so that unbind can detach
 * their listeners and null every field. unbind may run only once.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.ToolBarView;

public class CommonWebActivity_ViewBinding<T extends CommonWebActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listeners even after the target's fields are nulled.
   */
  private View toolbarRightViewRef;

  private View toolbarCollectionViewRef;

  private View toolbarLeftViewRef;

  /**
   * A required view that is missing from source, or has the wrong type, makes finder throw, with
   * the field or method named in the message. The left view has no field and is only wired for
   * clicks.
   */
  public CommonWebActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbarTitleView = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'mToolbarTitleView'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_right_view, "field 'mToolbarRightView' and method 'onClick'");
    target.mToolbarRightView = finder.castView(view, R.id.toolbar_right_view, "field 'mToolbarRightView'", ImageView.class);
    toolbarRightViewRef = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive before the current one
    // finishes, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_collection_view, "field 'toolbar_collection_view' and method 'onClick'");
    target.toolbar_collection_view = finder.castView(view, R.id.toolbar_collection_view, "field 'toolbar_collection_view'", ImageView.class);
    toolbarCollectionViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mToolbarLayout = finder.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", ToolBarView.class);
    target.webView = finder.findRequiredViewAsType(source, R.id.useragreen_webView, "field 'webView'", WebView.class);
    target.mRootView = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    toolbarLeftViewRef = view;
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
    // A second call throws, because the first call sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbarTitleView = null;
    target.mToolbarRightView = null;
    target.toolbar_collection_view = null;
    target.mToolbarLayout = null;
    target.webView = null;
    target.mRootView = null;

    // Listeners are cleared on the kept views, so the views no longer call back into the activity
    // after unbinding.
    toolbarRightViewRef.setOnClickListener(null);
    toolbarRightViewRef = null;
    toolbarCollectionViewRef.setOnClickListener(null);
    toolbarCollectionViewRef = null;
    toolbarLeftViewRef.setOnClickListener(null);
    toolbarLeftViewRef = null;

    this.target = null;
  }
}
