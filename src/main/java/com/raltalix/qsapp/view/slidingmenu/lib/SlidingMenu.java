package com.raltalix.qsapp.view.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the main screen (sliding_menu_root) that holds the drawer menu and the content.
 */
public class SlidingMenu extends FrameLayout {
    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
