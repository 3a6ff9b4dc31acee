/*
 * Builds a borderless progress dialog in code: a centered spinner above a white hint line that
 * stays hidden until setHintText gets non-empty text. The window background is made transparent,
 * so only the spinner and the hint show. Back runs the normal Dialog handling first, then calls
 * the optional OnDialogBack.
 */
package com.raltalix.qsapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Spinner dialog with an optional hint line, shared by the activities and fragments.
 * {@link #setShowNewLoading()} switches to the plain spinner without hint; Back is passed to the
 * {@link OnDialogBack} set with {@link #setDialogBack}.
 */
public class LoadingDialog extends Dialog {
    private TextView mHint;
    private OnDialogBack mDialogBack;

    public LoadingDialog(Context context) {
        super(context);
        // Has to come before setContentView, because the platform rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16dp in pixels, for example 32px at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        mHint = new TextView(context);
        mHint.setTextColor(Color.WHITE);
        mHint.setVisibility(View.GONE);
        root.addView(mHint);
        setContentView(root);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setHintText(String text) {
        mHint.setText(text);
        // Null or empty text hides the line, so no blank gap is left under the spinner.
        mHint.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setShowNewLoading() {
        // Only the visibility changes, and the text stays until the next setHintText.
        mHint.setVisibility(View.GONE);
    }

    public void setDialogBack(OnDialogBack back) {
        mDialogBack = back;
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, so when the dialog is cancelable the callback fires
        // after it has been cancelled.
        super.onBackPressed();
        if (mDialogBack != null) mDialogBack.onBackPressed();
    }

    public interface OnDialogBack {
        void onBackPressed();
    }
}
