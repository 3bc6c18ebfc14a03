// Stand-in for the Seuic scanner SDK's decode result.
package com.seuic.scanner;

public class DecodeInfo {
    public String barcode;
}
