/*
 * Draws a vertical column of index labels, one per equal-height cell, and turns touches on the
 * column into index selections. Labels come from setIndexes, and update() then recomputes the cell
 * height and redraws. onSizeChanged also recomputes it whenever the view is resized. Touches map a
 * y position to a cell and store it as the pressed index. They then pass through an internal
 * listener that redraws, shows or hides an optional preview TextView, and forwards to the caller's
 * listener. Text size, pressed colours and cell height bounds come from styled attributes read
 * once in the constructor.
 */
package com.raltalix.qsapp.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.louris.baselib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:字母分类索引控件
 */

public class IndexBar extends View{
    //默认索引字母
    public final static String[] DEF_INDEXES = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    // 默认字体颜色、大小
    private final int DEF_TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    private final @ColorInt int DEF_TEXT_PRESSED_COLOR = 0xFF000000;
    private final @ColorInt int DEF_TEXT_COLOR = Color.parseColor("#0B0B0B");
    private final @ColorInt int DEF_PRESSED_BACKGROUND = 0xFF888888;
    //自定义属性
    private int mTextSize;
    private int mTextColor;
    /**
     * Bounds for the cell height. With no attributes set they clamp nothing; onMeasure casts them
     * to int, where they become Integer.MAX_VALUE and 0.
     */
    private float mMaxCellHeight = Float.MAX_VALUE;
    private float mMinCellHeight = Float.MIN_VALUE;
    /**
     * Owned copy of the labels, empty until setIndexes is called; every measure, draw and touch
     * computation loops over it.
     */
    private List<String> mIndexes = new ArrayList<>();
    private Drawable mBackground;

    //没一个cell的高度
    private float mCellHeight = 0;
    private Paint mPaint;
    //色 字体颜色
    private int mPressedBackgroundRes = 0;
    private TextView mPressedShowTextView = null;
    private int mPressedTextColorRes = 0;
    private Paint mPressedPaint = null;
    //选择的索引
    private int mPressedIndex = -1;
    /**
     * Last size reported by onSizeChanged; mHeight feeds computeCellHeight and mWidth is used to
     * centre labels in onDraw.
     */
    private int mWidth;
    private int mHeight;
    private OnIndexPressedListener mIndexListener;
    /**
     * Every touch goes through this internal listener, so the redraw and preview handling happen
     * before the caller's listener is told.
     */
    private OnIndexPressedListener mDefIndexPressedListener = new OnIndexPressedListener() {
        @Override
        public void onIndexPressed(String index) {
            // Redraws so the newly stored mPressedIndex is painted with the pressed paint.
            invalidate();
            if (mPressedShowTextView != null) {
                mPressedShowTextView.setVisibility(View.VISIBLE);
                mPressedShowTextView.setText(index);
            }
            if (mIndexListener != null) {
                mIndexListener.onIndexPressed(index);
            }
        }

        @Override
        public void onMotionEventEnd() {
            // mPressedIndex has already been reset to -1 by the caller, so this redraw removes the
            // highlight.
            invalidate();
            if (mPressedShowTextView != null) {
                mPressedShowTextView.setVisibility(View.INVISIBLE);
            }
            if (mIndexListener != null) {
                mIndexListener.onMotionEventEnd();
            }
        }

    };

    /**
     * Replaces the labels with a copy of the given list, so later changes to the caller's list
     * have no effect. It neither recomputes the cell height nor redraws, which is what update() is
     * for. A null list throws from addAll.
     */
    public IndexBar setIndexes(List<String> indexes) {
        mIndexes.clear();
        mIndexes.addAll(indexes);
        return this;
    }

    /**
     * Call after setIndexes: recomputes the cell height from the current size, then schedules a
     * redraw.
     */
    public void update() {
        updateLayout();
        //重绘
        invalidate();
    }

    public IndexBar setPressedShowTextView(TextView textView) {
        mPressedShowTextView = textView;
        return this;
    }

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /***
     * 初始化属性
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        //默认属性
        mTextSize = DEF_TEXT_SIZE;
        mTextColor = DEF_TEXT_COLOR;
        // Captures the background from layout XML after super has applied it; the touch-up path
        // restores this drawable after showing the pressed background.
        mBackground = getBackground();

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IndexBar, defStyleAttr, 0);
        int indexCount = ta.getIndexCount();

        for (int i = 0; i < indexCount; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.IndexBar_indexBarTextSize) {
                mTextSize = ta.getDimensionPixelSize(attr, mTextSize);
            } else if (attr == R.styleable.IndexBar_indexBarPressBackground) {
                mPressedBackgroundRes = ta.getResourceId(attr, mPressedBackgroundRes);
            } else if (attr == R.styleable.IndexBar_indexBarPressTextColor) {
                mPressedTextColorRes = ta.getResourceId(attr, mPressedTextColorRes);
            } else if (attr == R.styleable.IndexBar_indexBarCellHeightMaxDP) {
                // getDimension returns the value in pixels, the unit mCellHeight is compared in.
                mMaxCellHeight = ta.getDimension(attr, mMaxCellHeight);
            } else if (attr == R.styleable.IndexBar_indexBarCellHeightMinDP) {
                mMinCellHeight = ta.getDimension(attr, mMinCellHeight);
            }
        }

        ta.recycle();

        //设置画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);


        //索引点击的画笔
        if (mPressedTextColorRes != 0) {
            mPressedPaint = new Paint();
            mPressedPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPressedPaint.setAntiAlias(true);
            mPressedPaint.setTextSize(mTextSize);
            mPressedPaint.setColor(getContext().getResources().getColor(mPressedTextColorRes));
        }

        // At construction the label list is empty, so this leaves mCellHeight at 0 until labels
        // and a size are known.
        updateLayout();

    }

    /**
     * 更新布局
     */
    private void updateLayout() {
        computeCellHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //--------计算宽度---------
        Rect textRect = new Rect();
        int textHeight = 0;
        int textWidth = 0;
        for (int i = 0; i < mIndexes.size(); i++) {
            String text = mIndexes.get(i);
            mPaint.getTextBounds(text, 0, text.length(), textRect);
            textWidth = Math.max(textRect.width(), textWidth);
            textHeight = Math.max(textRect.height(), textHeight);
        }
        int contentWidth = textWidth + getPaddingLeft() + getPaddingRight();

        //计算高度
        int maxCellHeight = (int) mMaxCellHeight;
        int minCellHeight = (int) mMinCellHeight;
        // Desired height is the tallest label, clamped to the cell bounds, times the label count,
        // plus vertical padding. For example, 27 labels 8 px tall with 4 px padding top and bottom
        // give 27 * 8 + 8 = 224.
        if (textHeight > maxCellHeight) {
            textHeight = maxCellHeight;
        } else if (textHeight < minCellHeight) {
            textHeight = minCellHeight;
        }

        int contentHeight = mIndexes.size() * (textHeight) + getPaddingTop() + getPaddingBottom();

        // AT_MOST caps the content size, EXACTLY takes the given size, and UNSPECIFIED keeps the
        // content size; the height switch below follows the same rules.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                contentWidth = Math.min(contentWidth, widthSize);
                break;

            case MeasureSpec.EXACTLY:
                contentWidth = widthSize;
                break;

            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }


        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                contentHeight = Math.min(contentHeight, heightSize);
                break;

            case MeasureSpec.EXACTLY:
                contentHeight = heightSize;
                break;

            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop();
        for (int i = 0; i < mIndexes.size(); i++) {
            String index = mIndexes.get(i);

            // Baseline that centres the text box vertically in a cell, since fontMetrics.top is
            // negative. A 20 px cell with top -9 and bottom 2 gives (20 - 2 + 9) / 2 = 13.5,
            // truncated to 13.
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            int baseline = (int) ((mCellHeight - fontMetrics.bottom - fontMetrics.top) / 2);
            if (mPressedIndex == i && mPressedPaint != null) {
                // The x position centres the label in mWidth, using the normal paint's text width
                // in both branches.
                canvas.drawText(index, mWidth / 2 - mPaint.measureText(index) / 2, top + i * mCellHeight + baseline, mPressedPaint);
            } else {
                canvas.drawText(index, mWidth / 2 - mPaint.measureText(index) / 2, top + i * mCellHeight + baseline, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN has no break, so after switching to the pressed background it falls
            // through and selects a cell exactly like a move.
            case MotionEvent.ACTION_DOWN:
                if (mPressedBackgroundRes != 0) {
                    setBackgroundResource(mPressedBackgroundRes);
                }

            case MotionEvent.ACTION_MOVE:
                // The cell index is the y offset below the top padding divided by the cell height,
                // truncated. For example, y 45 with padding 5 and 20 px cells gives 40 / 20 = 2.
                // Touches above or below the column are clamped to the first or last label.
                int hit = (int) ((event.getY() - getPaddingTop()) / mCellHeight);
                if (hit < 0) {
                    hit = 0;
                } else if (hit >= mIndexes.size()) {
                    hit = mIndexes.size() - 1;
                }
                mPressedIndex = hit;

                // With an empty label list the clamped hit is still out of range, and this check
                // skips the listener rather than reading the list.
                if (hit > -1 && hit < mIndexes.size()) {
                    mDefIndexPressedListener.onIndexPressed(mIndexes.get(hit));
                }
                break;

            // ACTION_UP and every other action, cancel included, end the gesture: they clear the
            // selection, restore the captured background and report the end.
            case MotionEvent.ACTION_UP:
            default:
                mPressedIndex = -1;
                setBackground(mBackground);

                mDefIndexPressedListener.onMotionEventEnd();
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // Recomputes only once labels exist; with none, mCellHeight keeps its previous value.
        if (mIndexes != null && !mIndexes.isEmpty()) {
            computeCellHeight();
        }
    }


    /**
     * 计算单元格高度
     */
    private void computeCellHeight() {
        if (!mIndexes.isEmpty()) {
            // Both operands are ints, so the division truncates before the float is stored: 520 px
            // of content for 27 labels gives 19, not 19.26. The result is then clamped to the
            // configured minimum and maximum.
            mCellHeight = (mHeight - getPaddingTop() - getPaddingBottom()) / mIndexes.size();
            if (mCellHeight > mMaxCellHeight) {
                mCellHeight = mMaxCellHeight;
            } else if (mCellHeight < mMinCellHeight) {
                mCellHeight = mMinCellHeight;
            }

        }
    }

    /**
     * 配置 OnIndexPressedListener
     */
    public IndexBar setIndexPressedListener(OnIndexPressedListener listener) {
        mIndexListener = listener;
        return this;
    }

    /**
     * onIndexPressed fires on every down and move event with the current label, even when the
     * label is unchanged. onMotionEventEnd fires once the gesture ends.
     */
    public interface OnIndexPressedListener {
        void onIndexPressed(String index);

        void onMotionEventEnd();
    }
}
