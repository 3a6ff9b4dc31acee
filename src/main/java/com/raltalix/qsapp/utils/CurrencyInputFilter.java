/*
 * Checks each edit to a money field by rebuilding the text the edit would produce and testing its
 * form and amount; returning null keeps the edit, returning "" drops it.
 */
package com.raltalix.qsapp.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Money input: digits with at most two decimals, not above the maximum amount.
 */
public class CurrencyInputFilter implements InputFilter {
    private static final int DECIMALS = 2;
    private final double mMaxValue;

    public CurrencyInputFilter(double maxValue) {
        mMaxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: dest "12.3" with "4" typed at the end gives "12.34", accepted; one more digit
        // gives "12.345", which the pattern refuses.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            // Clearing the whole field is allowed.
            return null;
        }
        if (!result.matches("\\d*(\\.\\d{0," + DECIMALS + "})?") || result.startsWith(".")) {
            return "";
        }
        // A leading zero must be followed by a dot: "05" is refused, "0.5" passes.
        if (result.length() > 1 && result.startsWith("0") && result.charAt(1) != '.') {
            return "";
        }
        try {
            // With a maximum of 100, "100.5" is refused while "100" passes.
            if (Double.parseDouble(result) > mMaxValue) {
                return "";
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return null;
    }
}
