/*
 * Runs a classic Bluetooth RFCOMM link to a cabinet that carries newline-delimited JSON in place
 * of the WebSocket channel. The service either listens (start, through AcceptThread) or dials out
 * (connect, through ConnectThread), and both paths end in connected(). That method starts one
 * ConnectedThread, which reads lines and hands each to dispatch() for posting on EventBus. State
 * lives in mState under this object's lock; changes reach the Handler as message 1 with the state
 * in arg1, and losses arrive as bare messages 6 or 7. Callers must start or connect before
 * write(), which drops text unless the state is 3.
 */
package com.dralero.ctsm.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.dralero.ctsm.activity.scan.DeliveryHelper;
import com.dralero.ctsm.websocket.message.BaseResponseMessage;
import com.dralero.ctsm.websocket.message.DataTransferMessage;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 与柜机的经典蓝牙连接，代替 WS 收发消息（每行一条 JSON）。
 * 状态：0 空闲，1 监听中，2 连接中，3 已连接。
 * 发给 handler 的消息：1 状态变化，5 提示文字(obj)，6 连接失败，7 连接断开。
 */
public class BluetoothChatService {
    /**
     * One service UUID is used both for the listening record and for outgoing sockets, so both
     * ends must agree on it.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Null on a device without Bluetooth, which start() reports as message 5 and then returns.
     */
    private final BluetoothAdapter mAdapter;
    /**
     * Service name for the listening record, for example courierId "42" gives "CTSM42".
     */
    private final String mName;
    private final Handler mHandler;
    /**
     * 0 idle, 1 listening, 2 connecting, 3 connected.
     */
    private int mState = 0;
    private AcceptThread mAcceptThread;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    public BluetoothChatService(Context context, String courierId, Handler handler) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mName = "CTSM" + courierId;
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    public synchronized boolean isConnected() {
        return mState == 3;
    }

    /**
     * Most state changes pass through here, but stop(false) and failed() set mState directly. When
     * this method runs, the Handler gets message 1 with the state as arg1 and -1 as arg2.
     */
    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(1, state, -1).sendToTarget();
    }

    /**
     * 开始监听柜机的连接
     */
    public synchronized void start() {
        // Dropping any dial-out or live link first means listening always begins with no
        // connection.
        cancelConnect();
        if (mAdapter == null) {
            mHandler.obtainMessage(5, "设备不支持蓝牙").sendToTarget();
            return;
        }
        // An accept thread that has ended (its accept threw, or it saw state 3) is closed and
        // replaced. A live one is kept, so a second start() does not open a second listener.
        if (mAcceptThread != null && !mAcceptThread.isAlive()) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }
        if (mAcceptThread == null) {
            mAcceptThread = new AcceptThread();
            mAcceptThread.start();
        }
        // State 1 is set whether or not the listening socket opened; if it did not, the accept
        // thread just ends at once.
        setState(1);
    }

    /**
     * Replaces any earlier dial-out or link with one new ConnectThread, and secure picks an
     * authenticated or insecure RFCOMM socket. A running accept thread is left alone.
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        cancelConnect();
        mConnectThread = new ConnectThread(device, secure);
        mConnectThread.start();
        setState(2);
    }

    /**
     * 停止全部线程；notify 为 true 时通知状态变化
     */
    public synchronized void stop(boolean notify) {
        cancelConnect();
        if (mAcceptThread != null) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }
        // mState is cleared directly, so stop(false) sends no message 1. With notify, the same 0
        // is set again through setState so the Handler hears it.
        mState = 0;
        if (notify) {
            setState(0);
        }
    }

    /**
     * Appends the newline that ends one message on the wire, so "{...}" goes out as "{...}\n".
     * Text sent while not in state 3 is dropped without error.
     */
    public void write(String text) {
        ConnectedThread r;
        // The thread reference is read under the lock, but the blocking write runs outside it, so
        // a slow send does not hold up state changes.
        synchronized (this) {
            if (mState != 3) {
                return;
            }
            r = mConnectedThread;
        }
        r.write((text + "\n").getBytes());
    }

    /**
     * Every caller is a synchronized method, so this always runs under the service's lock.
     */
    private void cancelConnect() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    /**
     * Runs on the accept or connect thread. Closing any earlier link first leaves only one
     * ConnectedThread registered, and the device-name notice (message 5) goes out before state 3.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        cancelConnect();
        mConnectedThread = new ConnectedThread(socket, device);
        mConnectedThread.start();
        mHandler.obtainMessage(5, "已连接柜机:" + device.getName()).sendToTarget();
        setState(3);
    }

    /**
     * Sets idle without message 1, so the Handler learns of the loss only through what: 6 when a
     * dial-out could not connect, 7 when a live link dropped.
     */
    private synchronized void failed(int what) {
        mState = 0;
        mHandler.obtainMessage(what).sendToTarget();
    }

    /**
     * 柜机发来的消息与 WS 消息一样分发
     */
    private void dispatch(String text, String mac) {
        // Command "203" is mapped whole onto DataTransferMessage. Any other command is copied
        // field by field into a BaseResponseMessage tagged with the sender's MAC address.
        try {
            JSONObject json = new JSONObject(text);
            if ("203".equals(json.optString("cmd"))) {
                EventBus.getDefault().post(new Gson().fromJson(text, DataTransferMessage.class));
                return;
            }
            BaseResponseMessage msg = new BaseResponseMessage();
            msg.setCmd(json.optString("cmd"));
            msg.setType(json.optInt("type"));
            msg.setWid(json.optString("wid"));
            msg.setCourierId(json.optString("courierId"));
            msg.setTimestamp(json.optString("timestamp"));
            msg.setSign(json.optString("sign"));
            msg.setData(json.optJSONObject("data"));
            msg.setBluetoothMac(mac);
            EventBus.getDefault().post(msg);
            // Replies with command "201" also go to DeliveryHelper after the EventBus post.
            if ("201".equals(msg.getCmd())) {
                DeliveryHelper.getInstance().handleConfirmOrCancelResultMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server side: waits for the cabinet to open the link to this device.
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket mServerSocket;

        AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                // On failure mServerSocket stays null, and run() returns at once.
                tmp = mAdapter.listenUsingRfcommWithServiceRecord(mName, SPP_UUID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mServerSocket = tmp;
        }

        @Override
        public void run() {
            // The loop ends once a link is up (state 3) or accept throws; cancel() stops it that
            // way by closing the server socket.
            while (mServerSocket != null && mState != 3) {
                try {
                    BluetoothSocket socket = mServerSocket.accept();
                    if (socket != null) {
                        connected(socket, socket.getRemoteDevice());
                    }
                } catch (IOException e) {
                    break;
                }
            }
        }

        void cancel() {
            try {
                if (mServerSocket != null) {
                    mServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket mSocket;
        private final BluetoothDevice mDevice;

        ConnectThread(BluetoothDevice device, boolean secure) {
            BluetoothSocket tmp = null;
            try {
                tmp = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSocket = tmp;
            mDevice = device;
        }

        @Override
        public void run() {
            try {
                // Discovery is cancelled before connecting because an ongoing scan slows RFCOMM
                // connection attempts.
                mAdapter.cancelDiscovery();
                mSocket.connect();
            } catch (Exception e) {
                // The socket is closed and state set to 0 with message 6, and connected() is never
                // reached.
                cancel();
                failed(6);
                return;
            }
            // Clearing the field under the lock before connected() stops its cancelConnect() from
            // closing this very socket.
            synchronized (BluetoothChatService.this) {
                mConnectThread = null;
            }
            connected(mSocket, mDevice);
        }

        void cancel() {
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mSocket;
        private final BluetoothDevice mDevice;
        /**
         * Not final because run() fetches the output stream again before reading.
         */
        private OutputStream mOut;

        ConnectedThread(BluetoothSocket socket, BluetoothDevice device) {
            mSocket = socket;
            mDevice = device;
            try {
                mOut = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try {
                mOut = mSocket.getOutputStream();
                // Messages are read as UTF-8 lines. readLine returns null when the cabinet closes
                // the link, which ends the loop.
                BufferedReader reader = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    dispatch(line, mDevice.getAddress());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A thread that cancelConnect() closed on purpose is no longer in mConnectedThread
            // once the field is cleared, so only a drop of the current link reports 7.
            if (mConnectedThread == this) {
                failed(7);
            }
        }

        void write(byte[] buffer) {
            try {
                mOut.write(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void cancel() {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
