// Stand-in for the Seuic handheld scanner SDK's ScannerFactory: hands out a scanner with no hardware behind it.
package com.seuic.scanner;

import android.content.Context;

public class ScannerFactory {
    public static Scanner getScanner(Context context) {
        return new Scanner();
    }
}
