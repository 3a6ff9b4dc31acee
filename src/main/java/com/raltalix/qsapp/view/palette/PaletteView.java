/*
 * Keeps finished strokes in a list, each with its own path and a paint fixed from the pen colour
 * and size at touch-down. A separate stroke in progress joins the list only when the finger lifts
 * after moving. onDraw and buildBitmap both replay the list in order, so undo simply drops the
 * last entry. A change flag is set by adding and undoing, and read and cleared by
 * hasDrawChangedAndRemoveFlag, so callers can tell whether the drawing changed since they last
 * checked.
 */
package com.raltalix.qsapp.view.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Doodle board: one finger draws a stroke in the current pen colour and size; a second finger
 * drops the stroke being drawn. Strokes can be undone one by one and exported as a transparent
 * bitmap.
 */
public class PaletteView extends View {
    private static final float DEFAULT_SIZE = 10f;

    /**
     * Stroke width in pixels for strokes started after it is set; earlier strokes keep their own
     * width.
     */
    protected float mDrawSize = DEFAULT_SIZE;
    private int mPenColor = Color.WHITE;
    private final List<Stroke> mStrokes = new ArrayList<>();
    private Stroke mCurrent;
    private float mLastX, mLastY;
    /**
     * Set on every added or undone stroke; cleared only by hasDrawChangedAndRemoveFlag.
     */
    private boolean mChanged;
    private Callback mCallback;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public PaletteView setPenColor(@ColorInt int color) {
        mPenColor = color;
        return this;
    }

    /**
     * Changing the size or colour leaves strokes already drawn, and the one in progress, as they
     * are.
     */
    public PaletteView setPenRawSize(float size) {
        mDrawSize = size;
        return this;
    }

    public float getCurPenRawSize() {
        return mDrawSize;
    }

    public boolean canUndo() {
        return !mStrokes.isEmpty();
    }

    public void undo() {
        // Undo on an empty board does nothing and fires no callback.
        if (mStrokes.isEmpty()) return;
        mStrokes.remove(mStrokes.size() - 1);
        mChanged = true;
        invalidate();
        if (mCallback != null) mCallback.onUndoRedoStatusChanged();
    }

    public boolean hasDrawPath() {
        return !mStrokes.isEmpty();
    }

    /**
     * True when strokes were added or undone since the last call.
     */
    public boolean hasDrawChangedAndRemoveFlag() {
        boolean changed = mChanged;
        mChanged = false;
        return changed;
    }

    public Bitmap buildBitmap() {
        // Width and height are held to at least 1 because a zero-size bitmap cannot be created, as
        // before layout. Only committed strokes are drawn, on a transparent background.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Colour and size are captured here, so a pen change in mid-stroke shows only from
                // the next touch-down.
                mCurrent = new Stroke(mPenColor, mDrawSize);
                mCurrent.path.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger throws the stroke away. Later moves and the final lift are then
                // ignored, because mCurrent stays null until the next touch-down.
                mCurrent = null;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    // Smooths the line by using the last touch point as the control point and the
                    // midpoint to the new point as the end. From (0,0) to a touch at (10,4), the
                    // curve ends at (5,2).
                    mCurrent.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                    mCurrent.moved = true;
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no movement is dropped. lineTo closes the gap between the last
                // midpoint and the lift point.
                if (mCurrent != null && mCurrent.moved) {
                    mCurrent.path.lineTo(x, y);
                    mStrokes.add(mCurrent);
                    mChanged = true;
                    // For each committed stroke, onAdd is called before onUndoRedoStatusChanged.
                    if (mCallback != null) {
                        mCallback.onAdd();
                        mCallback.onUndoRedoStatusChanged();
                    }
                }
                mCurrent = null;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel discards the stroke without committing it.
                mCurrent = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        // The stroke in progress is drawn over the committed ones but is left out of buildBitmap.
        if (mCurrent != null) canvas.drawPath(mCurrent.path, mCurrent.paint);
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        boolean moved;

        Stroke(int color, float size) {
            paint.setColor(color);
            paint.setStrokeWidth(size);
            paint.setStyle(Paint.Style.STROKE);
            // Round joins and caps keep corners and stroke ends rounded at any width.
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    public interface Callback {
        void onUndoRedoStatusChanged();

        void onAdd();
    }
}
