/*
 * Clips a FrameLayout's children to the largest centred circle in two ways: an oval outline with
 * setClipToOutline, and a circular path clip in dispatchDraw. onSizeChanged rebuilds the path and
 * refreshes the outline whenever the size changes.
 */
package com.raltalix.qsapp.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * FrameLayout that shows its children inside the largest circle that fits it.
 */
public class CirCleFrameLayout extends FrameLayout {

    private final Path mClip = new Path();

    public CirCleFrameLayout(Context context) {
        this(context, null);
    }

    public CirCleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirCleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The diameter is the shorter side; 300x200 gives size 200, left 50, top 0 and the
                // oval (50, 0, 250, 200).
                int size = Math.min(view.getWidth(), view.getHeight());
                int left = (view.getWidth() - size) / 2;
                int top = (view.getHeight() - size) / 2;
                outline.setOval(left, top, left + size, top + size);
            }
        });
        setClipToOutline(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClip.reset();
        // The same circle as the outline: for 300x200, centre (150, 100) and radius 100.
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        invalidateOutline();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The canvas is restored after the children draw, so the clip does not reach later
        // drawing.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
