package com.raltalix.qsapp.utils;

import android.graphics.Paint;
import android.text.Layout;
import android.util.Pair;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures a laid-out TextView: its lines (to draw them again elsewhere) and the area of each
 * character, in the view's coordinates (padding included).
 */
public class TextViewMeasureTools {

    /** One line of text and where to draw it. */
    public static class TextLine {
        public String line;
        public float startX;
        public float baseLine;
        public Paint paint;
    }

    /** The area of one character. */
    public static class TextUnit {
        public float x;
        public float y;
        public float width;
        public float height;
    }

    /**
     * first: the List&lt;TextLine&gt;, second: the List&lt;TextUnit&gt; (blanks left out); null
     * when the view has no layout yet.
     */
    public static Pair<List<TextLine>, List<TextUnit>> measureInfo(TextView view) {
        Layout layout = view.getLayout();
        if (layout == null) {
            return null;
        }
        CharSequence text = layout.getText();
        Paint paint = view.getPaint();
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        List<TextLine> lines = new ArrayList<>();
        List<TextUnit> units = new ArrayList<>();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String lineText = text.subSequence(start, end).toString().replace("\n", "");
            TextLine line = new TextLine();
            line.line = lineText;
            line.startX = left + layout.getLineLeft(i);
            line.baseLine = top + layout.getLineBaseline(i);
            line.paint = paint;
            lines.add(line);

            int lineTop = layout.getLineTop(i);
            int lineBottom = layout.getLineBottom(i);
            for (int offset = start; offset < end; offset++) {
                char c = text.charAt(offset);
                if (Character.isWhitespace(c)) {
                    continue;
                }
                TextUnit unit = new TextUnit();
                unit.x = left + layout.getPrimaryHorizontal(offset);
                unit.y = top + lineTop;
                unit.width = paint.measureText(String.valueOf(c));
                unit.height = lineBottom - lineTop;
                units.add(unit);
            }
        }
        return new Pair<>(lines, units);
    }
}
