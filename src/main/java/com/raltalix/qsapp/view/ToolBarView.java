package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Title bar container of the web screen (back, title, collect and share views inside).
 */
public class ToolBarView extends RelativeLayout {
    public ToolBarView(Context context) {
        super(context);
    }

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
