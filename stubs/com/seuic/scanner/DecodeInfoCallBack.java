// Stand-in for the Seuic scanner SDK's decode callback.
package com.seuic.scanner;

public interface DecodeInfoCallBack {
    void onDecodeComplete(DecodeInfo info);
}
