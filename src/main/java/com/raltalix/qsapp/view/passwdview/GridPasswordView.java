/*
 * Numeric EditText capped at six characters by a length filter. Its own onDraw shows a
 * gray-bordered row of six cells, with a black dot for each character typed. A TextWatcher
 * forwards the whole text after every change, and the finished password when the length reaches
 * six. performClick also asks for the soft keyboard.
 */
package com.raltalix.qsapp.view.passwdview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Six-cell numeric password field: each typed digit shows as a dot in its cell. The listener hears
 * every change and, once all cells are filled, the finished password.
 */
public class GridPasswordView extends EditText {
    private static final int PASSWORD_LENGTH = 6;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter keeps the text at six characters or fewer, so the dot loop in onDraw
        // never runs past the last cell.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // The cursor is hidden because the cells, not the text, show the input.
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.LTGRAY);
        // Line width of 1dp, in pixels.
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mDotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a listener, changes are ignored; text typed before the listener is set
                // is never reported to it.
                if (mListener == null) return;
                String psw = s.toString();
                mListener.onTextChanged(psw);
                // Fires after onTextChanged whenever the text is exactly six long. clearPassword
                // triggers onTextChanged with an empty string but no finish.
                if (psw.length() == PASSWORD_LENGTH) mListener.onInputFinish(psw);
            }
        });
    }

    @Override
    public boolean performClick() {
        // The keyboard is requested only after the normal click handling has run.
        boolean handled = super.performClick();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(this, 0);
        return handled;
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    public String getPassWord() {
        return getText().toString();
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell is a sixth of the width. With width 600 and height 80, cells are 100 wide and
        // dots have radius min(100, 80) / 8 = 10.
        float cell = getWidth() / (float) PASSWORD_LENGTH;
        float h = getHeight();
        // onDraw does not call super, so the EditText's own text and hint are never drawn.
        canvas.drawRect(0, 0, getWidth(), h, mLinePaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, h, mLinePaint);
        }
        int filled = getText().length();
        float radius = Math.min(cell, h) / 8f;
        for (int i = 0; i < filled; i++) {
            // Dot i is centred in cell i.
            canvas.drawCircle(cell * i + cell / 2f, h / 2f, radius, mDotPaint);
        }
    }

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }
}
