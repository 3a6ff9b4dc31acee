/*
 * Gives the app's screens their shared behaviour: it binds views after setContentView, keeps a
 * weak handle on the last fragment opened through the class-based showFragment so back presses
 * reach that fragment first, and answers the PresenterView calls for loading dialogs, top
 * snackbars and the presenter. onResume and onStop share a static foreground flag. onStop clears
 * the flag, releases the camera and syncs music once the process no longer reports foreground or
 * visible importance. The next onResume of any subclass sees the cleared flag, sets it again and
 * runs the return-to-foreground work. Fragment helpers, immersive-mode switches, keyboard hiding
 * and navigation-bar height complete the class.
 */
package com.raltalix.qsapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidadvance.topsnackbar.TSnackbar;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.permissionhelp.PermissionHelp;
import com.raltalix.qsapp.presenter.base.Presenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.push.PushMessageReceiver;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.MusicUtils;
import com.raltalix.qsapp.utils.StatusBarUtil;
import com.raltalix.qsapp.view.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class BaseActivity<P extends Presenter> extends AppCompatActivity implements PresenterView<P> {

    /**
     * Weak, so holding it does not keep a removed fragment alive; onBackPressed treats a cleared
     * reference the same as no fragment.
     */
    protected WeakReference<BaseFragment> mCurFrag;
    /**
     * Static, so every activity instance shares one flag; it starts true, onStop sets it false
     * when the whole process looks backgrounded, and the next onResume sets it back to true.
     */
    private static boolean isAppOnForeground = true;
    /**
     * The runtime simple name of the subclass, so log tags name the concrete screen rather than
     * this base class.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Created on first use by the showLoading methods and reused afterwards; closeLoading and
     * onDestroy dismiss it but keep the instance.
     */
    protected LoadingDialog mLoading;
    /**
     * Stays null until setPresenter is called.
     */
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after the layout is inflated lets subclasses use bound views as soon as
        // setContentView returns; the other setContentView overloads are not overridden, so
        // layouts set through them are not bound here.
        ButterKnife.bind(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // The framework's startActivity overloads also route through this one, so ordinary
        // launches get the slide transition too.
        showStartAnimation();
    }

    @Override
    public void onBackPressed() {
        // A fragment returning true from onActCallBackPressed has consumed the press, and then the
        // activity's own back handling and exit animation are skipped.
        boolean onBackCallBack = false;
        if (mCurFrag != null) {
            BaseFragment fragment = mCurFrag.get();
            if (fragment != null) {
                onBackCallBack = fragment.onActCallBackPressed();
            }
        }
        if (!onBackCallBack) {
            // Any exception from the framework back handling is printed and swallowed, and the
            // exit animation is then skipped.
            try {
                super.onBackPressed();
                showBackAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyForgroundAndTryToAutoLogin();
    }

    /**
     * Runs the return-to-foreground work only when onStop has cleared the static flag, so it runs
     * once per background period. Example: the app goes to the background and onStop sets the flag
     * false; when the user returns to any BaseActivity, its onResume flips the flag to true,
     * notifies MsgManager if the user qualifies, calls cancelAll on the push receiver's manager
     * and records a count event. Later resumes skip the block, but every resume still registers
     * the activity with MsgManager.
     */
    protected void notifyForgroundAndTryToAutoLogin() {
        if (!isAppOnForeground) {

            isAppOnForeground = true;

            User user = Account.getUser();
            boolean enableLogin = HuluConfig.hasLoginBusiness();

            if (user != null && enableLogin && user.isunamevalid == 1) {
                //user 有效、设备有登陆业务需求且 isunamevalid 为 1 时，通知 MsgManager 应用回到前台
                MsgManager.INSTANCE.notifyAppOnForeground();
            }
            PushMessageReceiver.getManager().cancelAll();

            IFStatisticsHandler.getInstance().onActionCountEvent("20001");
        }

        MsgManager.INSTANCE.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration on resume, so the activity handed to MsgManager is cleared
        // between this onPause and the next onResume.
        MsgManager.INSTANCE.setCurrentActivity(null);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Checks the live process importance rather than the static flag. When another of the
        // app's screens is taking over, the process still reports foreground or visible and
        // nothing happens. Only when it reports neither are the flag cleared, the camera released
        // with its preview callback removed, and the local music list synced.
        if (!isAppOnForeground()) {
            isAppOnForeground = false;
            CameraController.getInstance().release();
            CameraController.getInstance().setPreviewCallback(null);

            // 同步本地音乐列表
            MusicUtils musicUtils = new MusicUtils(getApplicationContext());
            musicUtils.synMusicData();
            L.d("app 进入后台！");
        }
    }

    protected void showStartAnimation() {
        // The incoming screen slides in from the right while the outgoing screen uses the remain
        // animation.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    protected void showBackAnimation() {
        // An enter animation of 0 gives the screen being returned to no transition, while this one
        // slides out to the right.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    public void showFragment(Fragment fragment, String tag) {
        showFragment(fragment, android.R.id.content, tag);
    }

    public void showFragmentWithAnimation(Fragment fragment, String tag) {
        showFragmentWithAnimation(fragment, tag, android.R.id.content);
    }

    /**
     * Reuses the given instance. If it is already added and the container is empty, it is only
     * shown. If it is added and the container holds a fragment, it replaces the container's
     * contents. Otherwise it is added. A non-empty tag names the back-stack entry; a null or empty
     * tag adds no back step. mCurFrag is not updated, so back presses still go to the fragment set
     * by the class-based showFragment.
     */
    public void showFragment(Fragment fragment, int layId, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment.isAdded()) {
            if (fm.findFragmentById(layId) == null) {
                ft = ft.show(fragment);
            } else {
                ft = ft.replace(layId, fragment).show(fragment);
            }
        } else {
            ft = ft.add(layId, fragment).show(fragment);
        }

        if (!TextUtils.isEmpty(tag)) {
            ft.addToBackStack(tag);
        }
        // Allowing state loss lets the call run after state has been saved, but the change may
        // then be missing after the activity is restored.
        ft.commitAllowingStateLoss();
    }

    protected BaseFragment showFragment(String tag, Class<? extends BaseFragment> classzz, Bundle bundle) {
        // Places the fragment in the window content view and adds it to the back stack.
        return showFragment(tag, classzz, android.R.id.content, bundle);
    }

    protected BaseFragment showFragment(String tag, Class<? extends BaseFragment> classzz, int containerId, Bundle bundle) {
        return showFragment(tag, classzz, containerId, bundle, true);
    }

    /**
     * 显示Fragment ，可选择不添加到回退栈
     */
    protected BaseFragment showFragment(String tag, Class<? extends BaseFragment> classzz, int containerId, Bundle bundle, boolean isAddToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // An existing fragment with the same tag is removed first, so two instances do not stack
        // up. When the back stack is in use, popBackStackImmediate also drops the top entry,
        // whichever transaction created it.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            if (isAddToBackStack) {
                fragmentManager.popBackStackImmediate();
            }
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        BaseFragment baseFragment = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any failure is
            // printed and logged, and the method returns null without committing the transaction.
            baseFragment = classzz.newInstance();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (baseFragment == null) {
            L.e(TAG, "newInstance error");
            return null;
        }
        if (bundle != null) {
            baseFragment.setArguments(bundle);
        }
        // The tag is passed to replace so that a later call with the same tag finds and removes
        // this instance.
        ft.replace(containerId, baseFragment, tag);

        if (isAddToBackStack) {
            // The entry is unnamed, unlike the Fragment-taking showFragment, which names it with
            // the tag.
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();

        // Only this class-based path updates mCurFrag, which sends later back presses to the new
        // fragment.
        mCurFrag = new WeakReference<>(baseFragment);
        return baseFragment;
    }

    public void showFragmentWithAnimation(Fragment fragment, String tag, int layId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Enter and pop-enter slide in from the right, and exit and pop-exit slide out to the
        // right, so the fragment animates both when shown and when popped. Unlike showFragment, an
        // already-added fragment is shown without checking the container.
        ft.setCustomAnimations(
                R.anim.base_slide_right_in,
                R.anim.base_slide_right_out,
                R.anim.base_slide_right_in,
                R.anim.base_slide_right_out);
        if (fragment.isAdded()) {
            ft = ft.show(fragment);
        } else {
            ft = ft.add(layId, fragment).show(fragment);
        }
        if (!TextUtils.isEmpty(tag)) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showToast(String msg) {
        // Toasts are shown as top snackbars on the content view.
        showSnackbar(msg);
    }

    @Override
    public void closeLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    public void showLoading(boolean cancel) {
        showLoading("", cancel);
    }

    @Override
    public void showLoading() {
        showLoading("", true);
    }

    @Override
    public void showLoading(int res) {
        showLoading(getString(res));
    }

    @Override
    public void showLoading(String msg) {
        showLoading(msg, true);
    }

    /**
     * Skipped once isCancel reports that the activity is finishing or destroyed. Because one
     * dialog is reused, a second call while it is showing only updates its text and whether it can
     * be cancelled.
     */
    @Override
    public void showLoading(String msg, boolean cancel) {
        if (!isCancel()) {
            if (mLoading == null) {
                mLoading = new LoadingDialog(this);
            }
            mLoading.setHintText(msg);
            mLoading.setCancelable(cancel);
            if (!mLoading.isShowing()) {
                mLoading.show();
            }
        }
    }

    /**
     * 带有回调的loading dialog
     */
    public void showLoading(LoadingDialog.OnDialogBack backListener) {
        // Forces the dialog to be non-cancelable before attaching the callback. The null check
        // covers a first call made while the activity is finishing, when showLoading creates no
        // dialog.
        showLoading("", false);
        if (mLoading != null) mLoading.setDialogBack(backListener);
    }

    /**
     * Unlike showLoading, this leaves the hint text unchanged. setShowNewLoading is applied only
     * when the dialog was not already showing.
     */
    public void showNewLoading(boolean cancelable){
        if (!isCancel()) {
            if (mLoading == null) {
                mLoading = new LoadingDialog(this);
            }
            mLoading.setCancelable(cancelable);
            if (!mLoading.isShowing()) {
                mLoading.show();
                mLoading.setShowNewLoading();
            }
        }
    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showToast(int msg) {
        showSnackbar(getString(msg));
    }

    private void showSnackbar(String msg) {
        try {
            // Anchored to the window content view. The snackbar is shown only if its text view is
            // found, and an exception while building it is printed and does not reach the caller.
            TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), msg, TSnackbar.LENGTH_SHORT);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.bg_snackbar));
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 切换全面屏 和非全面屏展示样式
     */
    public void switchImmersiveMode(boolean isFullScreen, View contentView) {
        // Below Lollipop only the padding is cleared, and the system UI flags are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (contentView != null) {
                contentView.setPadding(0, 0, 0, 0);
            }
            return;
        }
        try {
            if (isFullScreen) {
                //设置全面屏
                StatusBarUtil.setImmersiveMode(this);
                if (contentView != null) {
                    contentView.setPadding(0, 0, 0, 0);
                }
            } else {
                //标准样式
                View decorView = getWindow().getDecorView();
                // The layout extends under the status bar; fitsSystemWindows and a top padding
                // equal to the status-bar height keep contentView below it. An exception partway
                // through is printed and leaves the earlier steps applied.
                int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(flag);
                decorView.setFitsSystemWindows(true);
                if (contentView != null) {
                    contentView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 切换全面屏
     */
    protected void switchFullScreen(boolean fullScreen) {
        // Does nothing below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (fullScreen) {
                StatusBarUtil.setImmersiveMode(this);
            } else {
                // 设置全面屏占满同时，非全面屏效果
                StatusBarUtil.showStatusBarNoPadding(this, 67);
            }
        }
    }

    /**
     * Decides whether the whole app, not just this screen, is still in front: it scans running
     * processes for one named like the package with foreground or visible importance. A null
     * process list counts as background.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) &&
                    (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                return true;
            }
        }
        L.i("进入后台", "app isAppOnForeground 进入后台！");
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        L.e("[onRequestPermissionsResult] " + this.toString() + " | permissions=" + permissions.length);
        // PermissionHelp sees every result first; the framework handling in super runs afterwards.
        PermissionHelp.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown so it is not left attached to the destroyed
        // activity's window.
        closeLoading();
        super.onDestroy();
    }

    @Override
    public boolean isCancel() {
        // True from the moment finishing starts and after destruction; the loading helpers check
        // it before they show a dialog.
        return isDestroyed() || isFinishing();
    }

    protected void hideKeyBoard() {
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
        }
    }

    /**
     * 获取虚拟按键的高度
     *
     * @return 虚拟按键的高度，一般情况下是0
     */
    protected int getSoftbuttonsbarHeight() {
        // Compares the display height reported by getMetrics with the physical height from
        // getRealMetrics and returns the gap. Example: real 2340 and usable 2210 give 130. Equal
        // heights, or an API level below 17, give 0.
        int softButtonsBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //这个方法获取可能不是真实屏幕的高度
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            //获取当前屏幕的真实高度
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight) {
                softButtonsBarHeight = realHeight - usableHeight;
            }
        }

        return softButtonsBarHeight;
    }
}
