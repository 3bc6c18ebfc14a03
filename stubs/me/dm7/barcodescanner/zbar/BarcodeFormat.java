// Stand-in for barcodescanner's zbar BarcodeFormat: ZBar symbol ids, all formats, and the 1-D (bar) formats without PARTIAL, PDF417 and QR.
package me.dm7.barcodescanner.zbar;

import java.util.ArrayList;
import java.util.List;

public class BarcodeFormat {
    public static final List<BarcodeFormat> ALL_FORMATS = new ArrayList<>();
    public static final List<BarcodeFormat> BAR_FORMATS = new ArrayList<>();
    private static final BarcodeFormat NONE = new BarcodeFormat(0);

    static {
        for (int id : new int[]{1, 8, 9, 10, 12, 13, 14, 25, 34, 35, 38, 39, 57, 64, 93, 128}) {
            BarcodeFormat f = new BarcodeFormat(id);
            ALL_FORMATS.add(f);
            if (id != 1 && id != 57 && id != 64) BAR_FORMATS.add(f);
        }
    }

    private final int id;

    private BarcodeFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static BarcodeFormat getFormatById(int id) {
        for (BarcodeFormat f : ALL_FORMATS) if (f.id == id) return f;
        return NONE;
    }
}
