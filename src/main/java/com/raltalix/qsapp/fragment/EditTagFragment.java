/*
 * Edits one short text tag. The arguments give the text and a position. onInflated blanks the text
 * when it equals that position's default, fills the box, shows a length counter and opens the
 * keyboard, and a TextWatcher keeps the counter current. Confirm substitutes the position's
 * default for empty input, passes text and position to listener, then hides the keyboard and
 * closes 200 ms later. Close does the same without calling listener.
 */
package com.raltalix.qsapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;

/**
 * Use the {@link EditTagFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EditTagFragment extends BaseFragment {

    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title_hint)
    TextView tvTitleHint;
    @BindView(R.id.iv_confrim)
    ImageView ivConfrim;
    public onEditConfrimListener listener;
    /**
     * Index from the arguments that chooses which default text applies; positions other than 0, 1
     * and 2 have no default.
     */
    int position;

    public static EditTagFragment newInstance(Bundle bundle) {
        EditTagFragment fragment = new EditTagFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // Arguments must be set through newInstance with a non-null bundle. For positions 0 to 2
        // the bundle also needs a non-null "text", because equals is called on it; other positions
        // tolerate a missing text through TextUtils.isEmpty.
        Bundle bundle = getArguments();
        String text = bundle.getString("text");
        position = bundle.getInt("position");
        if (position == 0&&text.equals("iFme")) {
            text = "";
        }else if (position==1&&text.equals("I'M VERY HAPPY TO SEE THIS.")){
            text = "";
        }else if (position==2&&text.equals("I'M VERY HAPPY TO SEE THIS.")){
            text = "";
        }
        if (!TextUtils.isEmpty(text)) {
            etText.setText(text);
            // This count uses the untrimmed length, while afterTextChanged counts the trimmed
            // text. For example, an argument of "abc " shows （4／10） here, but typing that same
            // text would show （3／10）.
            tvTitleHint.setText("（" + text.length() + "／10）");
        } else {
            tvTitleHint.setText("（0／10）");
        }

        // Focus and a cursor at the end are set before showSoftInput so the keyboard opens on this
        // field.
        etText.requestFocus();
        etText.setSelection(etText.getText().length());
        InputMethodManager imm = (InputMethodManager) etText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etText, 0);
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    tvTitleHint.setText("（" + text.length() + "／10）");
                } else {
                    tvTitleHint.setText("（0／10）");
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_edit_tag;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }




    @Override
    public String getPage() {
        return null;
    }

    @OnClick({R.id.iv_close, R.id.iv_confrim})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                hideKeyBoard();
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }, 200);
                break;
            case R.id.iv_confrim:
                String text = etText.getText().toString().trim();
                // Empty input falls back to the position's default, so the listener gets non-empty
                // text for positions 0 to 2 and an empty string for any other position.
                if (TextUtils.isEmpty(text)){
                    if (position==0){
                        text = "iFme";
                    }else if (position==1){
                        text = "I'M VERY HAPPY TO SEE THIS.";
                    }else if (position==2){
                        text = "I'M VERY HAPPY TO SEE THIS.";
                    }
                }
                if (listener != null) {
                    listener.onEditConfrim(text, position);
                }
                hideKeyBoard();
                // close() is posted on the clicked view to run 200 ms after hideKeyBoard().
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }, 200);
                break;
        }
    }

    public void setListener(onEditConfrimListener listener) {
        this.listener = listener;
    }

    public interface onEditConfrimListener {
        void onEditConfrim(String text, int position);
    }


}
