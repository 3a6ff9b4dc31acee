// Stand-in for com.androidadvance.topsnackbar.TSnackbar (topsnackbar 1.x, not served by Maven Central):
// a snackbar shown at the top of the screen. It hands the work to the design library's Snackbar, whose
// text view carries the id R.id.snackbar_text, and moves the bar to the top of its parent.
package com.androidadvance.topsnackbar;

import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class TSnackbar {
    public static final int LENGTH_SHORT = Snackbar.LENGTH_SHORT;

    private final Snackbar mSnackbar;

    private TSnackbar(Snackbar snackbar) {
        mSnackbar = snackbar;
        View view = snackbar.getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP;
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP;
        }
    }

    /** Throws IllegalArgumentException when view has no parent to show the bar in. */
    @NonNull
    public static TSnackbar make(@NonNull View view, @NonNull CharSequence text, int duration) {
        return new TSnackbar(Snackbar.make(view, text, duration));
    }

    public View getView() {
        return mSnackbar.getView();
    }

    public void show() {
        mSnackbar.show();
    }
}
