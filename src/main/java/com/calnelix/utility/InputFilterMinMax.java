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
            // Checks the text the edit leaves: the new input put in place of dest's dstart to dend.
            // For example, dest "1" plus source "5" at the end gives 15. Returning null accepts the
            // edit, and returning the replaced text rejects it, which also covers non-numeric
            // input. An emptied field is accepted.
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            if (result.isEmpty())
                return null;
            int input = Integer.parseInt(result);
            if (isInRange(min, max, input))
                return null;
            // A number below the bounds is accepted while more digits can still bring it into
            // them, such as 1 on the way to 15 for bounds 10 and 99.
            for (long low = input * 10L, high = low + 9; input > 0 && low <= Math.max(min, max); low *= 10, high = high * 10 + 9)
                if (high >= Math.min(min, max))
                    return null;
        } catch (NumberFormatException nfe) {
        }
        return dest.subSequence(dstart, dend);
    }

    private boolean isInRange(int a, int b, int c) {
        // The bounds may be given in either order. (10, 1) behaves like (1, 10), and both ends are
        // inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

}
