/*
 * Draws a seek bar track as a translucent white bar with one coloured band per edit stage. update
 * copies the stage list and invalidates. draw walks the list from its last entry back to index 0
 * and scales each stage's positions by that stage's video duration across the bounds' width. A
 * band takes the stage's effectColor when it parses, and otherwise a palette colour chosen by the
 * stage's place counted from the oldest.
 */
package com.raltalix.qsapp.features.videomagic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Seek bar track of a magic editor: each edit stage is painted over the part of the video it
 * covers, in its effect's colour (or the palette colour of its place).
 */
public class ProgressDrawable extends Drawable {

    private final int[] mColors;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<EditProgress> mStages = new ArrayList<>();

    public ProgressDrawable(int[] colors) {
        // A null palette becomes empty, which makes colorOf fall back to white.
        mColors = colors == null ? new int[0] : colors;
        mTrackPaint.setColor(0x66FFFFFF);
    }

    /** The stages to paint, newest first. */
    public void update(List<EditProgress> stages) {
        mStages.clear();
        if (stages != null) {
            mStages.addAll(stages);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, mTrackPaint);
        int count = mStages.size();
        // oldest first, so newer stages paint over older ones
        for (int i = count - 1; i >= 0; i--) {
            EditProgress stage = mStages.get(i);
            long duration = stage.getVideoDuration();
            // Stages with no duration are skipped, which also avoids dividing by zero.
            if (duration <= 0) {
                continue;
            }
            // The two positions are ordered, so a stage whose end lies before its start still
            // draws a band.
            int start = Math.min(stage.getEditStartPosition(), stage.getEditEndPosition());
            int end = Math.max(stage.getEditStartPosition(), stage.getEditEndPosition());
            // For example, bounds 500 px wide starting at 0, with a stage from 2,000 to 4,000 in a
            // 10,000 ms video, give left 100 and right 200.
            float left = b.left + b.width() * (float) start / duration;
            float right = b.left + b.width() * (float) end / duration;
            // Place 0 is the last list entry, so a stage keeps its palette colour when newer
            // stages are added in front.
            mStagePaint.setColor(colorOf(stage, count - 1 - i));
            // At least 1 px wide, so a stage whose start equals its end still shows.
            canvas.drawRect(left, b.top, Math.max(right, left + 1), b.bottom, mStagePaint);
        }
    }

    private int colorOf(EditProgress stage, int place) {
        String color = stage.getMagicData() == null ? null : stage.getMagicData().effectColor;
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // The palette index wraps: with 3 colours, place 4 uses mColors[1].
        return mColors.length == 0 ? Color.WHITE : mColors[place % mColors.length];
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Only redraws; draw never reads the level.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mTrackPaint.setAlpha(alpha);
        mStagePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTrackPaint.setColorFilter(colorFilter);
        mStagePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
