/*
 * Draws one label into a box itself instead of being laid out into it. The parent overlay passes
 * the box in its own pixels through setBox, so this view fills the overlay, and setData supplies
 * the picture and the words. onDraw rotates and scales the canvas about the box centre, stretches
 * the bitmap into the box and centres the text over it, then restores the canvas.
 */
package com.raltalix.qsapp.player.views.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.raltalix.qsapp.model.videoplay.WordInfo;
import com.raltalix.qsapp.player.views.AbstractDisplayInfoView;

/**
 * One label of a video: its picture in its box, with the label's words written over the middle.
 */
public class LabelView extends View implements AbstractDisplayInfoView.BoxView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();
    private float mScale = 1f;
    private float mRotation;
    private WordInfo mWordInfo;
    private Bitmap mBitmap;

    public LabelView(Context context) {
        super(context);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(WordInfo wordInfo, Bitmap bitmap) {
        mWordInfo = wordInfo;
        mBitmap = bitmap;
        invalidate();
    }

    @Override
    public void setBox(RectF box, float scale, float rotation) {
        mBox.set(box);
        mScale = scale;
        mRotation = rotation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setBox gives a box with non-zero width and height.
        if (mBox.isEmpty()) {
            return;
        }
        int save = canvas.save();
        // Both transforms pivot on the box centre, so the label turns and grows in place;
        // restoreToCount undoes them after drawing.
        canvas.rotate(mRotation, mBox.centerX(), mBox.centerY());
        canvas.scale(mScale, mScale, mBox.centerX(), mBox.centerY());
        // A recycled bitmap is skipped because drawing it would throw.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, null, mBox, mBitmapPaint);
        }
        if (mWordInfo != null && mWordInfo.text != null) {
            int color;
            try {
                // A colour that getColor cannot parse falls back to opaque black.
                color = mWordInfo.getColor();
            } catch (IllegalArgumentException e) {
                color = 0xff000000;
            }
            mTextPaint.setColor(color);
            // The text is 30% of the box height; a 100 px box gives 30 px text. The baseline is
            // shifted by half of descent plus ascent, where ascent is negative, so the glyphs sit
            // vertically centred.
            mTextPaint.setTextSize(mBox.height() * 0.3f);
            float y = mBox.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mWordInfo.text, mBox.centerX(), y, mTextPaint);
        }
        canvas.restoreToCount(save);
    }
}
