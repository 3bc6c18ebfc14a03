/*
 * Restricts typed text to a non-negative decimal amount with at most a set number of fractional
 * digits, two unless setDigits changes it. The DigitsKeyListener check runs first; filter then
 * rejects an edit by returning "" or accepts it by returning the inserted text.
 */
package com.dralero.ctsm.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 现金输入过滤器
 */

public class MoneyValueFilter extends DigitsKeyListener {

    private static final String TAG = "MoneyValueFilter";
    private int digits;

    public MoneyValueFilter() {
        // false, true: no sign allowed, a decimal point allowed.
        super(false, true);
        digits = 2;
    }

    public MoneyValueFilter setDigits(int d) {
        digits = d;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        if (len == 0) {
            return source;
        }

        // A point typed at the very start is turned into "0.".
        if (source.toString().equals(".") && dstart == 0)
            return "0.";

        // a leading "0" may only be followed by a decimal point
        if (!source.toString().equals(".") && dest.toString().equals("0") && dstart == dend) {
            return "";
        }

        int dlen = dest.length();

        // With a point before the cursor, count the fractional digits after the edit: for "12.3"
        // plus "4" at the end, 4-3-0+1 = 2 passes, while a further "5" gives 3 and is rejected.
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                return (dlen - (i + 1) - (dend - dstart) + len <= digits)
                        ? new SpannableStringBuilder(source, start, end)
                        : "";
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                if ((dlen - dend) + (end - (i + 1)) > digits)
                    return "";
                else
                    break;  // early exit
            }
        }

        return new SpannableStringBuilder(source, start, end);
    }
}
