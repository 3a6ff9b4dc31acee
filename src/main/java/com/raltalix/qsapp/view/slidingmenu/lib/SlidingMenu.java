package com.raltalix.qsapp.view.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of the main screen (sliding_menu_root): its children are the content; the menu set by
 * setMenu lies behind them and is shown by sliding the content aside.
 */
public class SlidingMenu extends FrameLayout {

    /** Part of the width the menu takes when shown. */
    private static final float MENU_WIDTH = 0.8f;

    private View menu;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
    }

    public void showMenu() {
        menuShowing = true;
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        slideContent(getWidth() * MENU_WIDTH);
    }

    public void showContent() {
        menuShowing = false;
        if (menu != null) {
            menu.setVisibility(INVISIBLE);
        }
        slideContent(0);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    private void slideContent(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menu) {
                child.setTranslationX(x);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (menuShowing) {
            slideContent(w * MENU_WIDTH);
        }
    }
}
