/*
 * Serves as the common base for the app's presenter-driven fragments, bundling view lifecycle,
 * toolbar helpers, top snackbar messages and a loading dialog. The layout from getLayoutResId is
 * inflated once and kept in contentView. Each onViewCreated rebinds the annotated toolbar views,
 * onActivityCreated then hands the view to the subclass through onInflated, and onDestroyView
 * unbinds them and dismisses any loading dialog. Navigation and full-screen requests reach the
 * host only when it is a BaseActivity, and loading calls are skipped once isCancel reports the
 * fragment is no longer added.
 */
package com.raltalix.qsapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.androidadvance.topsnackbar.TSnackbar;
import com.raltalix.qsapp.permissionhelp.PermissionHelp;
import com.raltalix.qsapp.presenter.base.Presenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.LoadingDialog;
import com.squareup.leakcanary.RefWatcher;

import java.lang.reflect.Field;

public abstract class BaseFragment<P extends Presenter> extends Fragment implements PresenterView<P> {
    /**
     * Holds the runtime subclass's simple name, so log lines written from this base class name the
     * concrete fragment.
     */
    public final String TAG = getClass().getSimpleName();

    protected abstract int getLayoutResId();

    protected abstract void onInflated(View v, Bundle savedInstanceState);

    /**
     * Toolbar views are marked nullable so layouts without a toolbar still bind, and every setter
     * below checks for null before using them.
     */
    @Nullable
    @BindView(R.id.toolbar_title_view)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.toolbar_left_view)
    protected ImageView btnLeft;
    @Nullable
    @BindView(R.id.toolbar_right_view)
    protected ImageView btnRight;
    @Nullable
    @BindView(R.id.toolbar_right_menu)
    protected Button menuRight;

    /**
     * Returned by the bind in onViewCreated and released in onDestroyView, so the bindings do not
     * outlive the view.
     */
    private Unbinder unbinder;
    /**
     * Cached root view that survives onDestroyView, letting the fragment return the same inflated
     * tree when its view is recreated.
     */
    protected View contentView;

    protected P mPresenter;

    /**
     * Created lazily on the first loading request and reused afterwards; onDestroyView dismisses
     * it.
     */
    protected LoadingDialog mLoading;

    public abstract String getPage();

    private boolean hasMenu = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call; later calls reuse the cached tree and keep its state.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutResId(), container, false);
        } else {
            // A view can have only one parent, so the cached tree must be detached from its
            // previous container before the framework attaches it again, or adding it would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs on every view creation, including when the cached view is reused, because
        // onDestroyView unbinds each time.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclass setup runs once the host activity exists, and on the cached root, so with a
        // reused view it runs again on the same tree.
        onInflated(contentView, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Default back-press hook that returns false; a true result from a subclass means it handled
     * the press itself.
     */
    public boolean onActCallBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Dismissing here keeps the loading dialog from outliving the view that showed it.
        closeLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When the application supplies a LeakCanary watcher, the destroyed fragment is registered
        // with it so a lingering reference can be reported.
        RefWatcher refWatcher = HuLuApplication.getRefWatcher(getActivity());
        if (refWatcher != null) {
            refWatcher.watch(this);
        }
    }

    public void close() {
        try {
            // Removes this fragment, then pops the back stack synchronously; any exception, such
            // as one from a null fragment manager after detaching, is printed and ignored.
            this.getFragmentManager().beginTransaction().remove(this).commit();
            this.getFragmentManager().popBackStackImmediate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 隐藏自己
     */
    public void hide() {
        this.getFragmentManager().beginTransaction().hide(this).commit();
    }

    /**
     * 显示自己
     */
    public void show() {
        this.getFragmentManager().beginTransaction().show(this).commit();
    }

    /**
     * 显示Fragment
     */
    protected void showFragment(Fragment f, String tag) {
        // Only a BaseActivity host can run the animated transaction; under any other host the call
        // does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showFragmentWithAnimation(f, tag);
        }
    }

    protected void showFragment(Fragment f, String tag, int containerId) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showFragmentWithAnimation(f, tag, containerId);
        }
    }

    protected void setTitle(int resId) {
        setTitle(getString(resId));
    }

    protected void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    protected void setRightMenuIcon(int resId) {
        if (btnRight != null) {
            btnRight.setImageResource(resId);
        }
    }

    protected void setRightMenuText(int resId) {
        if (menuRight != null) {
            menuRight.setText(getText(resId));
        }
    }


    protected void setLeftMenuIcon(int resId) {
        if (btnLeft != null) {
            btnLeft.setImageResource(resId);
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        this.hasMenu = hasMenu;
    }

    @Override
    public void showToast(String text) {
        // Both toast overloads show a top snackbar rather than a platform Toast.
        showSnackBar(text);
    }

    @Override
    public void showToast(int resId) {
        showSnackBar(getString(resId));
    }

    /**
     * Styles the snackbar with the app background and centred 16sp white text, and shows it only
     * when its text view is found; any exception while building it is printed rather than thrown.
     */
    private void showSnackBar(String text) {
        try {
            TSnackbar snackbar = TSnackbar.make(this.getView(), text, TSnackbar.LENGTH_SHORT);
            View view = snackbar.getView();
            view.setBackgroundColor(getResources().getColor(R.color.bg_snackbar));
            TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The padding is a top inset in pixels applied to the snackbar view, pushing its content
     * downward.
     */
    public void showToast(int resId, int padding) {
        showSnackBarWithPadding(getString(resId), padding);
    }

    private void showSnackBarWithPadding(String text, int padding) {
        // Unlike showSnackBar, this guards with isAdded instead of catching exceptions, and logs
        // when the text view is missing.
        if (isAdded()) {
            TSnackbar snackbar = TSnackbar.make(this.getView(), text, TSnackbar.LENGTH_SHORT);
            View view = snackbar.getView();
            // snackbar 居上显示
            view.setPadding(0, padding, 0, 0);
            view.setBackgroundColor(getResources().getColor(R.color.bg_snackbar));
            TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            } else {
                L.e(TAG, "showSnackBar,textView==null");
            }
        }
    }

    /**
     * FragmentManager center 可视
     */
    public void onVisible(@Nullable Bundle args) {
        // Default visibility hooks only log; subclasses override them to react when their page
        // gains or loses visibility.
        L.w(TAG, "onVisible");
    }

    /**
     * FragmentManager center 不可视
     */
    public void onNotVisible(@Nullable Bundle args) {
        L.w(TAG, "onNotVisible");
    }

    protected void hideKeyBoard() {
        // Requires an attached activity; the soft keyboard is hidden through the focused view's
        // window token, so nothing happens when no view has focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to PermissionHelp before the default Fragment handling.
        PermissionHelp.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void switchFullScreen(boolean isOnlyTranslucent) {
        FragmentActivity parent = this.getActivity();
        if (parent instanceof BaseActivity) {
            ((BaseActivity) parent).switchFullScreen(isOnlyTranslucent);
        }
    }

    protected abstract void onStartLoading();

    protected abstract void onPrepareLoading();

    @Override
    public void setPresenter(P presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void closeLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    public void showLoading(boolean isCancel) {
        // Every loading overload funnels into showLoading(String, boolean); those without a flag
        // allow cancelling and those without text pass an empty hint.
        showLoading("", isCancel);
    }

    @Override
    public void showLoading() {
        showLoading("", true);
    }

    @Override
    public void showLoading(int strResId) {
        showLoading(getString(strResId), true);
    }

    @Override
    public void showLoading(String msg1) {
        showLoading(msg1, true);
    }

    @Override
    public void showLoading(String msg1, boolean isCancel) {
        // Skips showing when there is no activity or the fragment is no longer added, since the
        // dialog needs a live window.
        if (getActivity() == null || isCancel()) return;

        if (mLoading == null) {
            mLoading = new LoadingDialog((getActivity()));
        }
        mLoading.setHintText(msg1);
        mLoading.setCancelable(isCancel);
        // Repeated calls update the hint and cancel flag of the open dialog instead of showing it
        // again.
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    public void showNewLoading(boolean isCancel) {
        if (getActivity() == null || isCancel()) return;

        if (mLoading == null) {
            mLoading = new LoadingDialog((getActivity()));
        }
        mLoading.setCancelable(isCancel);
        if (!mLoading.isShowing()) {
            mLoading.show();
            // setShowNewLoading runs only right after the dialog is first shown, not on one that
            // is already open.
            mLoading.setShowNewLoading();
        }
    }

    @Override
    public boolean isCancel() {
        // True once the fragment is no longer added or has been detached; the loading methods then
        // do nothing.
        return !this.isAdded() || this.isDetached();
    }

    /**
     * Reads the internal dimension id named status_bar_height through reflection and resolves it
     * to pixels; any failure leaves the result at 0.
     */
    private int getStatusBarHeight() { // 通过反射读取系统状态栏高度
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getContext().getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    protected boolean isHostActivityValid() {
        // Also checks that the activity is not destroyed, which isAdded alone does not cover.
        return isAdded() && getActivity() != null && !getActivity().isDestroyed();
    }
}
