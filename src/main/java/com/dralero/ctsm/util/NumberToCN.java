/*
 * Rounds the absolute value to whole fen, then reads the digits from the highest place to the
 * lowest, where index i counts places from the right starting at 分.
 */
package com.dralero.ctsm.util;

import java.math.BigDecimal;

/**
 * 金额转中文大写，如 1005.5 → 壹仟零伍元伍角
 */
public class NumberToCN {
    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"分", "角", "元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "兆", "拾", "佰", "仟"};

    public static String number2CNMontrayUnit(BigDecimal number) {
        // UNITS covers 18 places, so the fen string must have at most 18 digits; for example,
        // 1005.5 gives "100550".
        String fen = number.abs().setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).toBigInteger().toString();
        if (fen.equals("0")) {
            return "零元整";
        }
        StringBuilder sb = new StringBuilder(number.signum() < 0 ? "负" : "");
        boolean zero = false;
        for (int i = fen.length() - 1; i >= 0; i--) {
            int d = fen.charAt(fen.length() - 1 - i) - '0';
            if (d != 0) {
                sb.append(zero ? DIGITS[0] : "").append(DIGITS[d]).append(UNITS[i]);
                zero = false;
            } else if (i % 4 == 2) {
                // 元位总读；万、亿、兆位只在本节有数时读
                String section = fen.substring(Math.max(0, fen.length() - 1 - i - 3), fen.length() - i);
                if (i == 2 || Long.parseLong(section) != 0) {
                    sb.append(UNITS[i]);
                    zero = false;
                }
            } else {
                zero = true;
            }
        }
        return sb.toString().endsWith("元") ? sb + "整" : sb.toString();
    }
}
