/*
 * An InputFilter that either accepts typed text unchanged or drops all of it. When a positive
 * limit is set, sizes are measured in GB18030 bytes. Input is dropped if the existing text plus
 * the new text would exceed the limit. Otherwise it is dropped unless it contains "@" or every
 * character is in the pattern's allowed class.
 */
package com.raltalix.qsapp.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class InputEmojiFilter implements InputFilter {
    /**
     * A value of -1 or any other non-positive value turns off the byte limit.
     */
    private int limitNum = -1;

    public InputEmojiFilter() {
    }

    public InputEmojiFilter(int limitNum) {
        this.limitNum = limitNum;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Counts the whole current text, even the part this edit replaces. For example, with a
            // limit of 10, 4 existing ASCII bytes plus 7 typed ones makes 11, so all 7 are
            // rejected.
            int dataNum = dest.toString().getBytes("GB18030").length;
            int inputNum = source.toString().getBytes("GB18030").length;
            if (limitNum > 0 && dataNum + inputNum > limitNum) {
                source = "";
            } else {
                // The pattern is compiled again on every keystroke. The text must match from start
                // to end, so one character outside the class rejects the whole inserted text.
                if (source.toString().contains("@") || Pattern.compile("[a-zA-Z0-9\u4e00-\u9fa5\uff0c\u3002\uff1f\uff01\uff1a\uff1b\u201d\u201c\uff08\uff09\u3010\u3011\uff5b\uff5d\u300a\u300b\u2018\u2019\uff5e\uff03\u3001\uff0d\u2014\u2014\uff3f\uff20\u2026,.?!:;.\u201c\u201d()\\]\\[}{<>\u2018\u2019~#\\-_@ ]+")
                        .matcher(source.toString()).matches()) {
                    if (source.length() < 1 && (dend - dstart >= 1)) {
                        source = dest.subSequence(dstart, dend - 1);
                    }
                } else {
                    source = "";
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return source;
    }

}
