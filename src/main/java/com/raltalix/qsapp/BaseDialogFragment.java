/*
 * Gives the app's dialogs a shared lifecycle. onCreate applies a no-title full-screen style,
 * onCreateView inflates the subclass layout and binds views, onActivityCreated passes the view to
 * onInflated, and onDestroyView unbinds. The show overloads do nothing when the host activity is
 * gone or the parent fragment is not visible. They fall back to a state-loss commit when the
 * normal show throws IllegalStateException, and dismiss always allows state loss. Toasts are shown
 * as top snackbars.
 */
package com.raltalix.qsapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.androidadvance.topsnackbar.TSnackbar;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Always the base class name, whichever subclass is running.
     */
    public String TAG = BaseDialogFragment.class.getSimpleName();
    /**
     * Set in onCreateView and used in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Marked nullable so layouts without this view still bind; onResume then skips it.
     */
    @Nullable
    @BindView(R.id.dialogLayout)
    ViewGroup dialogLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle();
    }

    @Override
    public void dismiss() {
        try {
            // Dismisses even after state is saved; a NullPointerException from it is printed and
            // ignored.
            super.dismissAllowingStateLoss();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void show(Fragment parent, FragmentManager manager, String tag) {
        // The dialog is shown only when the parent fragment is attached and visible; otherwise the
        // call is dropped without notice.
        if (parent.isAdded() && !parent.isDetached() && parent.isVisible()) {
            Activity activity = parent.getActivity();
            show(activity, manager, tag);
        }
    }

    public void show(Activity activity, FragmentManager manager, String tag) {
        if (activity == null || activity.isDestroyed() || manager == null) {
            return;
        }

        try {
            // A normal commit throws IllegalStateException once state is saved; the fallback then
            // adds this fragment with a state-loss commit.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            addFragmentSafely(manager, tag);
        }
    }

    /**
     * Deprecation marks these framework overloads, which skip the activity and parent checks
     * above.
     */
    @Deprecated
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Deprecated
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    private void addFragmentSafely(FragmentManager fm, String tag) {
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void setStyle() {
        setStyle(STYLE_NO_TITLE, R.style.Dialog_FullScreen);
    }
    private void expandWindow() {
        try {
            //必须要在getDialog() getWindow() 不为空的情况下 才能设置获取的wmlp是全屏
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(getDialog().getWindow().getAttributes());
            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(wmlp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getLayoutResId supplies the layout. It is not attached to container because
        // DialogFragment places the view itself.
        View contentView = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity is created, when getView returns the view built in onCreateView.
        onInflated(getView(), savedInstanceState);
    }

    protected void onInflated(View contentView, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dialogLayout != null) {
            dialogLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView when the view is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract int getLayoutResId();

    public String getPage() {
        return null;
    }

    public void onWindowsVisible() {
    }

    public void showToast(String msg) {
        showSnackbar(msg);
    }

    public void showToast(int msg) {
        showSnackbar(getString(msg));
    }

    private void showSnackbar(String msg) {
        // Returns early when not added, because getActivity and getResources need an attached
        // fragment.
        if (!isAdded()) {
            return;
        }
        TSnackbar snackbar = TSnackbar.make(getActivity().findViewById(android.R.id.content), msg, TSnackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.bg_snackbar));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.WHITE);

        snackbar.show();
    }

    /**
     * 判断fragment是否有效
     */
    protected boolean isValid() {
        // Does not check isAdded, only that the fragment is not detached and still has an
        // activity.
        return !isDetached() && getActivity() != null;
    }
}
