// Stand-in for the Seuic handheld scanner SDK's Scanner: no scan engine here, so nothing is ever decoded.
package com.seuic.scanner;

public class Scanner {
    public boolean open() {
        return false;
    }

    public void close() {
    }

    public void startScan() {
    }

    public void stopScan() {
    }

    public void setStatusCallBack(StatusCallBack callBack) {
    }

    public void setDecodeInfoCallBack(DecodeInfoCallBack callBack) {
    }

    public byte[] getLastImage() {
        return null;
    }
}
