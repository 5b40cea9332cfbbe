package com.calnelix.utility;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects edits whose resulting number would fall outside the bounds.
 */
public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Checks the old text with the new input appended at the end. For example, dest "1"
            // plus source "5" gives 15. Returning null accepts the edit, and "" rejects it, which
            // also covers non-numeric input.
            int input = Integer.parseInt(dest.toString() + source.toString());
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // The bounds may be given in either order. (10, 1) behaves like (1, 10), and both ends are
        // inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

}
