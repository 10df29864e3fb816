package com.jalrinor.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MathHelpers {

    private MathHelpers() {
    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    public static double Round(double value, int places) {
        // valueOf goes through the double's decimal string, so Round(2.555, 2) is 2.56, not 2.55.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
