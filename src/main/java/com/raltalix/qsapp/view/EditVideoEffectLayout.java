/*
 * A RelativeLayout with no behaviour of its own. Its three constructors only pass through, so it
 * can be built in code or inflated from XML with attributes and a style.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EditVideoEffectLayout extends RelativeLayout{

    public EditVideoEffectLayout(Context context) {
        super(context);
    }

    public EditVideoEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditVideoEffectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
