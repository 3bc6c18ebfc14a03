/*
 * Flags calls that arrive under 500 ms after the previous call.
 */
package com.dralero.ctsm.util;

/**
 * 防止快速点击
 */
public class NoClickDouble {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Updating on both paths keeps steady rapid tapping rejected.
        if (timeD < 500) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
