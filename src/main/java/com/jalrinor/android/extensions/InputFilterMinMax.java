package com.jalrinor.android.extensions;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose resulting text is not a whole number in min..max. Deleting is always
 * allowed, so a field can be cleared.
 */
public class InputFilterMinMax implements InputFilter {

    private final int mMin;
    private final int mMax;

    public InputFilterMinMax(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would read after the edit. Typing "7" at the end of "12" gives "127";
        // deleting "2" from "12" gives "1".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(result);
            if (value >= mMin && value <= mMax) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a whole number
        }
        // An empty replacement drops the typed characters. A deletion has no characters to drop,
        // so it still goes through.
        return "";
    }
}
