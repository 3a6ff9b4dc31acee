/*
 * Compound radio-style item: inflates a layout holding a title and an indicator, and keeps its own
 * selected flag that is shown by the indicator's visibility. setData sets the title text and a
 * left-hand icon.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.qsapp.R;

public class CustomRadioButton extends RelativeLayout {
    private TextView mTvTitle;
    private View mIndicator;
    private boolean mSelected;

    public CustomRadioButton(Context context) {
        super(context);
        initView();
    }

    public CustomRadioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomRadioButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_custom_radiobutton, this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIndicator = findViewById(R.id.indicator);
    }

    public void setData(int resId, String text) {
        // The drawable goes on the left of the text; a resId of 0 means no icon.
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        mTvTitle.setText(text);
    }

    @Override
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Does not call super.setSelected, so only mSelected and the indicator change, not the View's
     * own selected state.
     */
    @Override
    public void setSelected(boolean selected) {
        mSelected = selected;
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
        // when selection changes.
        if (mSelected)
            mIndicator.setVisibility(VISIBLE);
        else
            mIndicator.setVisibility(INVISIBLE);
    }
}
