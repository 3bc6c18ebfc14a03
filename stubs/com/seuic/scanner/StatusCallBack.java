// Stand-in for the Seuic scanner SDK's status callback.
package com.seuic.scanner;

public interface StatusCallBack {
    void onStatusCallBack(int status, int state);
}
