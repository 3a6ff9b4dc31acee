/*
 * Draws a vertical column of index letters and turns touches on it into letter choices. onDraw
 * splits the height into one slot per shown letter plus one, puts each baseline at the bottom of
 * its slot and tints the letter at selectedIndex. dispatchTouchEvent maps the touch y back to a
 * letter using the same slot count, skipping the index set by removeUselessChar.
 * notifyLetterSelected then reports the nearest letter at or above that one which is a key in the
 * map given to setIndexList. setColorWhenListViewScrolling moves the highlight the other way, from
 * a list position to a letter.
 */
package com.raltalix.qsapp.features.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.raltalix.qsapp.utils.DisplayUtils;

import java.util.HashMap;
import java.util.List;

public class MySideBar extends View {

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    /**
     * Receives the chosen letter; while it is null touches are still consumed but nothing is
     * reported.
     */
    OnTouchingLetterChangedListener listener;
    List<String> letterList = null;
    /**
     * Only its keys are read here, to decide whether a letter can be reported; the Integer values
     * are not used by this view.
     */
    HashMap<String, Integer> indexPositionMap = new HashMap<>();
    public String[] letters = {"↑", "亲", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z", "#"};
    private boolean showBkg = false;
    /**
     * Index into letters of the highlighted letter; -1 highlights none.
     */
    int selectedIndex = -1;
    /**
     * Last list position handled by setColorWhenListViewScrolling, so passing the same position
     * again does no work.
     */
    int lastPosition = -1;
    Paint textPaint = new Paint();
    Paint bkgPaint = new Paint();
    float letterWidth = 0;
    float letterHeight = 0;
    float textSize = 0;
    static final String DEFAULT_COLOR = "#BDF1CA";

    public MySideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MySideBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        bkgPaint.setColor(Color.parseColor("#d0d0d0"));
        letterWidth = textPaint.measureText("#");
        Rect rect = new Rect();
        String s = "#";
        textPaint.getTextBounds(s, 0, s.length(), rect);
        letterHeight = rect.height();
        DisplayUtils displayUtils = new DisplayUtils(context);
        textSize = displayUtils.dip2px(13.0F);
    }

    /**
     * uselessCount is subtracted from the slot count in both onDraw and dispatchTouchEvent and is
     * only ever 0 or 1.
     */
    int uselessCount = 0;
    int uselessCharPosition = -1;

    /**
     * A second call replaces the hidden index rather than hiding another, because the count stays
     * at 1.
     */
    public void removeUselessChar(int idx) {
        uselessCharPosition = idx;
        uselessCount = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // showBkg is true from ACTION_DOWN until ACTION_UP, so the background colour shows only
        // while the bar is being touched.
        if (showBkg) {
            canvas.drawColor(Color.parseColor("#F0F0F0"));
        }
        int height = getHeight();
        int width = getWidth();
        int len = letters.length;
        // Integer division, e.g. height 580 with 29 letters and none hidden gives 580 / 30 = 19,
        // so baselines fall at 19, 38, ... 551 and the remainder stays below the last letter.
        int perHeight = height / (len - uselessCount + 1);
        int lastLen = 0;
        float leftPadding2 = (width - letterWidth) / 2 - letterWidth + 3 * letterWidth;
        for (int i = 0; i < len; i++) {
            // the removed letter is skipped and the following ones move up
            if (uselessCharPosition == i) {
                lastLen++;
                continue;
            }
            textPaint.setFakeBoldText(true);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textPaint.setColor(Color.parseColor("#BEBEBE"));
            float fontWidth = textPaint.measureText(letters[i]);
            // Each letter is centred horizontally by its own measured width.
            float fontLeftPadding2 = (width - fontWidth) / 2;
            // lastLen counts hidden letters already passed, so with index 2 hidden, letter 3 takes
            // slot 2 and its baseline is (3 - 1) * perHeight + perHeight = 3 * perHeight.
            float yPos = (i - lastLen) * perHeight + perHeight;

            if (i == selectedIndex) {
                textPaint.setColor(Color.parseColor("#6a6a9f"));
            }

            canvas.drawText(letters[i], fontLeftPadding2, yPos, textPaint);
            // reset clears size, bold, anti-alias and colour, which is why they are set again at
            // the top of every pass.
            textPaint.reset();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // This scales y over the drawn slots and skips the hidden letter, so it matches onDraw.
        // Outside the view it may be negative or past the end.
        final int slot = (int) (y / getHeight() * (letters.length - uselessCount + 1));
        // Example: height 600 with nothing hidden gives 30 slots, so y = 100 gives slot 5, which
        // is "D"; when a letter is hidden, every slot at or after its index shifts one letter
        // further.
        final int c = (uselessCharPosition >= 0 && slot >= uselessCharPosition) ? slot + 1 : slot;

        if (action == MotionEvent.ACTION_DOWN) {
            showBkg = true;
            if (oldChoose != c && listener != null) {
                notifyLetterSelected(listener, c);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (oldChoose != c && listener != null) {
                notifyLetterSelected(listener, c);

            }
        } else if (action == MotionEvent.ACTION_UP) {
            showBkg = false;
            // This invalidate is what removes the touch background once the finger lifts.
            invalidate();
        }

        // Returning true without calling super consumes every event, so onTouchEvent and any
        // OnTouchListener are not reached through this dispatch.
        return true;
    }

    /**
     * position indexes letterList, so setIndexList must come first. The search in letters starts
     * at the beginning of the array.
     */
    public void setColorWhenListViewScrolling(int position) {
        if (lastPosition != position) {
            lastPosition = position;
            // List.get throws if position is outside letterList; if the letter is not found in
            // letters, lastPosition is still updated but the highlight stays as it was.
            String selStr = letterList.get(position);
            for (int i = 0; i < letters.length; i++) {
                if (selStr.equals(letters[i])) {
                    selectedIndex = i;
                    this.invalidate();
                    break;
                }
            }
        }
    }

    // falls back to the nearest preceding letter that has an index entry
    private void notifyLetterSelected(OnTouchingLetterChangedListener listener, int position) {
        // Recursion stops once it goes below index 0, and positions past the end, such as a touch
        // below the view, are ignored rather than clamped. Example: touching "D" (index 5) when
        // only "C" is a key reports "C" and sets selectedIndex to 4.
        if (position >= 0 && position < letters.length) {
            if (indexPositionMap.containsKey(letters[position])) {
                listener.onTouchingLetterChanged(letters[position]);
                selectedIndex = position;
                invalidate();
            } else {
                notifyLetterSelected(listener, position - 1);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setIndexList(List<String> abcList, HashMap<String, Integer> indexPositionMap) {
        // Both arguments are stored as passed: the list is indexed by
        // setColorWhenListViewScrolling positions, and the map's keys decide which letters a touch
        // can report.
        this.indexPositionMap = indexPositionMap;
        letterList = abcList;
    }
}
