// Stand-in for the Seuic scan-key service: no scan keys here, so registered callbacks are never called.
package com.seuic.scankey;

public class ScanKeyService {
    private static final ScanKeyService INSTANCE = new ScanKeyService();

    public static ScanKeyService getInstance() {
        return INSTANCE;
    }

    public void registerCallback(IKeyEventCallback callback, String keyCodes) {
    }

    public void unregisterCallback(IKeyEventCallback callback) {
    }
}
