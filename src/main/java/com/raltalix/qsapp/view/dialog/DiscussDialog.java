/*
 * Full-window input dialog for writing a comment: onCreate builds the content and sizes the
 * window, attaching focuses the text field and raises the keyboard, and dismissing hides it again.
 * The dialog watches its own EditText, comparing each edit with a snapshot taken just before it,
 * to spot a freshly typed '@' and report it through onTagInput. The send button wraps the text in
 * a DiscussText, routes it through mDefaultDisAct to the caller's listener, then closes the
 * dialog.
 */
package com.raltalix.qsapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.utils.KeyBoardUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ScreenUtils;

import java.util.List;

public class DiscussDialog extends Dialog implements TextWatcher, View.OnClickListener {
    private static final String TAG = "DiscussDialog";
    public static final char TAG_AT = '@';
    private DisActionListener mListener;
    private EditText mEt;
    private String mHintTxt;
    /**
     * Full text after the latest edit, set in onTextChanged.
     */
    private String mContext;
    /**
     * Snapshot of the text taken in beforeTextChanged, compared with mContext to tell an insertion
     * from a deletion.
     */
    private String mStrbefore;
    /**
     * Every event passes through here first: sends with empty text are dropped, and the rest, like
     * tag events, reach mListener only when one is set, so the owner may leave it unset.
     */
    private DisActionListener mDefaultDisAct = new DisActionListener() {
        @Override
        public void onSend(DiscussText text) {
            if (TextUtils.isEmpty(text.context)) {
                return;
            }
            if (mListener != null) {
                mListener.onSend(text);
            }
        }

        @Override
        public void onTagInput(char c) {
            if (mListener != null) {
                mListener.onTagInput(c);
            }
        }
    };
    /**
     * Index at which the most recent '@' was typed, recorded by handleTagInput.
     */
    private int mPosition;
    private Object mTag;

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setDisActionListener(DisActionListener l) {
        this.mListener = l;
    }

    public DiscussDialog(@NonNull Context context) {
        super(context, R.style.dialog_discuss);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_discuss);
        findViewById(R.id.dis_blankView).setOnClickListener(this);
        findViewById(R.id.dis_btn).setOnClickListener(this);
        mEt = (EditText) findViewById(R.id.dis_et);
        mEt.addTextChangedListener(this);
        updateWindowLayout();
    }

    private void updateWindowLayout() {
        WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
        lParams.copyFrom(getWindow().getAttributes());
        // In landscape the width is taken from ScreenUtils.getScreenHeight instead of filling the
        // window; in portrait it spans the full width. Height always fills the window.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lParams.width = ScreenUtils.getScreenHeight(getContext());
        } else {
            lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        lParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        lParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(lParams);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mEt is assigned in onCreate, which Dialog runs inside the first show() before the window
        // is attached, so it is set here.
        mEt.setFocusable(true);
        mEt.setFocusableInTouchMode(true);
        mEt.requestFocus();
        KeyBoardUtils.showKeybord(mEt, getContext());
    }


    @Override
    public void onDetachedFromWindow() {
        KeyBoardUtils.hideKeybord(mEt, getContext());
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        super.show();
        // mEt only exists once onCreate has run inside super.show(), so a hint stored earlier by
        // setHint is applied here; an empty hint keeps the layout's own.
        if (!TextUtils.isEmpty(mHintTxt)) {
            mEt.setHint(mHintTxt);
        }
    }

    @Override
    public void dismiss() {
        KeyBoardUtils.hideKeybord(mEt, getContext());
        super.dismiss();
    }

    public void setHint(String hint) {
        this.mHintTxt = hint;
    }

    public void addAt(List<DiscussText.DiscussAT> ats) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dis_blankView:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.dis_btn:
                // Empty input returns early, so nothing is sent and the dialog stays open.
                String content = String.valueOf(mEt.getText());
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // Clearing the field fires the TextWatcher as a deletion before the text is sent.
                mEt.setText("");
                DiscussText discussText = new DiscussText();
                discussText.context = content;
                mDefaultDisAct.onSend(discussText);
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        L.e(TAG, "-beforeTextChanged->" + s + "###>>start/count/after=" + start + "/" + count + "/" + after);
        // beforeTextChanged always fires before onTextChanged, so the snapshot is ready when it is
        // compared.
        mStrbefore = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        L.e(TAG, "-onTextChanged->" + s + "###>>start/before/count=" + start + "/" + before + "/" + count);
        mContext = s.toString();
        try {
            // A longer text means an insertion, and charAt(start) is the first inserted character;
            // otherwise the first removed character is read from the snapshot. Example: typing '@'
            // after "hi" gives before "hi", after "hi@", start 2, so '@' is reported and mPosition
            // becomes 2. Pasting "a@" reports nothing, since only 'a' is checked.
            if (mStrbefore.length() < mContext.length()) {
                handleTagInput(mContext.charAt(start), start);
            } else {
                handleCharDelete(mStrbefore.charAt(start), start);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTagInput(char tag, int start) {
        if (tag == TAG_AT) {
            mDefaultDisAct.onTagInput(TAG_AT);
            mPosition = start;
        }
    }


    /**
     * Only logs the removed character; deletion changes no state.
     */
    private void handleCharDelete(char delChar, int start) {
        L.d(TAG, "delChar-->" + delChar);
    }

    @Override
    public void afterTextChanged(Editable s) {
        L.e(TAG, "-afterTextChanged->" + s);
    }

    /**
     * Owner's callback; onSend only receives non-empty text, since calls pass through
     * mDefaultDisAct.
     */
    public interface DisActionListener {
        void onSend(DiscussText text);

        void onTagInput(char tag);
    }

}
