package com.android.st_ocr;

/**
 * 资源查找
 */
public final class R {

    private R(){};


}
