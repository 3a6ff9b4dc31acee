/*
 * A RelativeLayout subclass whose three constructors pass their arguments straight to the matching
 * RelativeLayout constructors; the two-argument one allows inflation from XML.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HintLayout extends RelativeLayout {
    private Rect rect;

    public HintLayout(Context context) {
        super(context);
    }

    public HintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
