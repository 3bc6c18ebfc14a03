/*
 * Trims and parses an int; null, blank, non-numeric or out-of-range input all give 0.
 */
package com.dralero.ctsm.util;

public class StringToAnyType {

    /**
     * 转换失败（为空或非数字）时返回0
     */
    public static int stringToInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
