package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raltalix.qsapp.utils.DisplayUtils;

/**
 * An ImageView drawn inside a ring: a full-width disc in the paint color is drawn first, then the
 * image is clipped to a smaller circle on a canvasColor fill.
 */
public class CircleImageView extends ImageView {
    
    private int paintColor = Color.WHITE;
    private Paint paint;
    private int borderWidth;
    private int canvasColor = Color.WHITE;

    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;

    public CircleImageView(Context context) {
        super(context);
        init();
    }
    
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Takes effect on the next draw; nothing here calls invalidate.
     */
    public void setCanvasColor(int color) {
        canvasColor = color;
    }

    public void setPaintColor(int color) {
        paintColor = color;
        paint.setColor(paintColor);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }
    
    public void init() {
        DisplayUtils mDisplayUtils = new DisplayUtils(getContext());
        // The default border is 5dp converted to pixels, which makes the ring 2.5dp on each side.
        borderWidth = mDisplayUtils.dip2px(5.0F);
        // The filter adds anti-aliasing and bitmap filtering to the canvas draws that follow,
        // including the image drawn by super.onDraw.
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(paintColor);
    }
    
    @Override
    protected void onDraw(Canvas cns) {
        // Clip the image to a circle inset by the border width
        Path path = new Path();
        // Integer division throughout. A width of 100 with a border of 10 gives radius 45, leaving
        // a 5px ring of the outer disc visible. The radius comes from width alone, so the circle
        // fits a square view.
        path.addCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, (getMeasuredWidth() - borderWidth) / 2, Path.Direction.CCW);
        path.close();

        // The ring uses the paint's current color.
        cns.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2, paint);

        // The count is taken before save, so restoreToCount removes the clip before anything else
        // draws on this canvas.
        int saveCount = cns.getSaveCount();
        cns.save();

        cns.setDrawFilter(mPaintFlagsDrawFilter);
        cns.clipPath(path);
        cns.setDrawFilter(mPaintFlagsDrawFilter);
        // Fills the clipped circle first, so transparent parts of the image show canvasColor
        // rather than the paint color ring.
        cns.drawColor(canvasColor);
        super.onDraw(cns);
        cns.restoreToCount(saveCount);
    }
}
