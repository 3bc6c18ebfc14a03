// Stand-in for the Seuic scan-key AIDL callback and its Stub.
package com.seuic.scankey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IKeyEventCallback extends IInterface {
    void onKeyDown(int keyCode) throws RemoteException;

    void onKeyUp(int keyCode) throws RemoteException;

    abstract class Stub extends Binder implements IKeyEventCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
