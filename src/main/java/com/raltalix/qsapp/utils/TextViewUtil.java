/*
 * Sets a TextView's text from a plain string, styling character ranges. A SpannableStringBuilder
 * is built and given a ForegroundColorSpan or AbsoluteSizeSpan for each range that isValid
 * accepts, then set on the view. A range that fails the check is skipped without error, so the
 * text still shows with that part unstyled.
 */
package com.raltalix.qsapp.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.widget.TextView;

import java.util.List;

/**
 * Sets a text with some character ranges colored or resized. Ranges are half-open [start, end).
 */
public class TextViewUtil {

    public static void setPartTextColor(TextView view, String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        colorRange(builder, start, end, color);
        view.setText(builder);
    }

    public static void setPartTextColor(TextView view, String text, List<Pair<Integer, Integer>> ranges, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (ranges != null) {
            for (Pair<Integer, Integer> range : ranges) {
                // Each pair is read as first = start, second = end; a null list colors nothing but
                // still sets the text.
                colorRange(builder, range.first, range.second, color);
            }
        }
        view.setText(builder);
    }

    /** sizeSp is in scaled pixels. */
    public static void setPartTextSize(TextView view, String text, int start, int end, int sizeSp) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (isValid(builder, start, end)) {
            builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(builder);
    }

    private static void colorRange(SpannableStringBuilder builder, int start, int end, int color) {
        if (isValid(builder, start, end)) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted later at
            // either edge of the range.
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static boolean isValid(CharSequence text, int start, int end) {
        // For "hello" (length 5), (0, 5) and (1, 3) pass, while the empty (3, 3), the reversed (4,
        // 2) and the overlong (2, 6) are rejected.
        return start >= 0 && start < end && end <= text.length();
    }
}
