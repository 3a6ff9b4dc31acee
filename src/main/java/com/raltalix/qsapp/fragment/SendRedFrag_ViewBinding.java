/*
 * Fills SendRedFrag's annotated view fields from the source and routes clicks on the message
 * field, the send button and both toolbar-left views to its onClick. Every lookup is required, so
 * Butter Knife throws if the inflated layout lacks one of these ids. unbind reverses the work: it
 * nulls the fields and removes the four listeners so the views stop calling into the fragment.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SendRedFrag_ViewBinding<T extends SendRedFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * The four clickable views are kept here so unbind can remove their listeners.
   */
  private View viewBtnEditRedMsg;
  private View viewBtnPutMoney;
  private View viewToolbarLeftView;
  private View viewToolbarLeftText;

  public SendRedFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // Reused for each view that also gets a click listener.
    View view;
    target.rootView = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.toolbarView = finder.findRequiredView(source, R.id.toolbar_layout, "field 'toolbarView'");
    // Found as a plain View first because this id serves both a field and the click method, then
    // cast to EditText for the field.
    view = finder.findRequiredView(source, R.id.btn_edit_red_msg, "field 'tvRedMsg' and method 'onClick'");
    target.tvRedMsg = finder.castView(view, R.id.btn_edit_red_msg, "field 'tvRedMsg'", EditText.class);
    viewBtnEditRedMsg = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding them to the
    // fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editRedSize = finder.findRequiredViewAsType(source, R.id.edit_size_amount, "field 'editRedSize'", EditText.class);
    target.editTotalMoney = finder.findRequiredViewAsType(source, R.id.edit_money_amount, "field 'editTotalMoney'", EditText.class);
    view = finder.findRequiredView(source, R.id.btnPutMoney, "field 'btnPutMoney' and method 'onClick'");
    // btnPutMoney is declared as a plain View, so no cast is needed.
    target.btnPutMoney = view;
    viewBtnPutMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bottomLayout = finder.findRequiredView(source, R.id.bottomRedLayout, "field 'bottomLayout'");
    target.toBeHideLayout = finder.findRequiredView(source, R.id.toBeHideLayout, "field 'toBeHideLayout'");
    target.redSizeLayout = finder.findRequiredView(source, R.id.red_size_layout, "field 'redSizeLayout'");
    target.translationLayout = finder.findRequiredViewAsType(source, R.id.translation_layout, "field 'translationLayout'", ViewGroup.class);
    target.groupHint = finder.findRequiredViewAsType(source, R.id.red_group_hint, "field 'groupHint'", TextView.class);
    target.layoutRed = finder.findRequiredView(source, R.id.layout_redpacket, "field 'layoutRed'");
    target.layoutLoading = finder.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
    target.beyoundWarning = finder.findRequiredViewAsType(source, R.id.beyound_warning, "field 'beyoundWarning'", TextView.class);
    // The toolbar-left views have no field in the fragment; only a click listener is bound, but
    // the layout must still contain them.
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    viewToolbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_left_text, "method 'onClick'");
    viewToolbarLeftText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SendRedFrag target = (SendRedFrag) this.target;

    super.unbind();

    // Clearing the fields drops the fragment's references to the views; SendRedFrag retains its
    // instance, so it can outlive them.
    target.rootView = null;
    target.toolbarView = null;
    target.tvRedMsg = null;
    target.editRedSize = null;
    target.editTotalMoney = null;
    target.btnPutMoney = null;
    target.bottomLayout = null;
    target.toBeHideLayout = null;
    target.redSizeLayout = null;
    target.translationLayout = null;
    target.groupHint = null;
    target.layoutRed = null;
    target.layoutLoading = null;
    target.beyoundWarning = null;

    // Each listener is removed before its reference is dropped, so the views no longer forward
    // clicks to the fragment.
    viewBtnEditRedMsg.setOnClickListener(null);
    viewBtnEditRedMsg = null;
    viewBtnPutMoney.setOnClickListener(null);
    viewBtnPutMoney = null;
    viewToolbarLeftView.setOnClickListener(null);
    viewToolbarLeftView = null;
    viewToolbarLeftText.setOnClickListener(null);
    viewToolbarLeftText = null;
  }
}
