/*
 * A LinearLayout that inflates R.layout.view_ifcode into itself and, through ButterKnife, binds
 * the code TextView; onSetText shows a string there.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;

public class IfCodeView extends LinearLayout {
    @BindView(R.id.tv_code)
    TextView mTvCode;

    public IfCodeView(Context context) {
        super(context);
        initView();
    }

    public IfCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IfCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_ifcode, this);
        // Must run after inflate, because binding looks up R.id.tv_code among the children just
        // added. Every constructor calls initView.
        ButterKnife.bind(this);
    }


    public void onSetText(String code) {
        mTvCode.setText(code);
    }
}
