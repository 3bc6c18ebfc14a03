/*
 * Holds the intent action strings used by the scanner code. ScannerReceiverUtil matches incoming
 * broadcasts against the receive and image actions, and uses the YIGE image action both in the
 * broadcast it sends to the device and in its receiver filter.
 */
package com.dralero.ctsm.scanner;

public class ScannerConstant {
    /**
     * 设置广播的action
     */
    public static final String SETTING_BROADCAST_ACTION  = "com.android.service_settings";
    /**
     * 扫描设置的action
     */
    public static final String SETTING_ACTION  = "com.android.scanner.service_settings";
    /**
     * 接收广播的action
     */
    public static final String RECEIVER_BROADCAST_ACTION  = "com.android.server.scannerservice.broadcast";
    /**
     * 接收图片广播的action
     */
    public static final String  RECEIVER_IMG_BROADCAST_ACTION = "com.aeon.scanner.image";
    /**
     * 亿阁扫描器接收图片广播action
     */
    public static final String  YIGE_RECEIVER_IMG_BROADCAST_ACTION = "com.ygf.scanner.image";
}
