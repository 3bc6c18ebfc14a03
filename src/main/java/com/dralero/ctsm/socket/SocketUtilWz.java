package com.dralero.ctsm.socket;

import com.dralero.ctsm.util.constant.Const;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 旧版TCP报文客户端：每次请求建立一次连接，发出报文后读回一帧应答（[后续长度4B][后续报文]），
 * 整帧交给监听器后断开。阻塞调用，需在后台线程中使用。地址取自 Const。
 */
public class SocketUtilWz {
    /**
     * Used both as the connect timeout and as the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    public void sendMsg(byte[] msg, SocketClientListenerWz listener) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(Const.getSocketHost(), Const.getSocketPort()), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            // Reported only once connect succeeds; a failed connect goes straight to
            // exceptionMessage.
            listener.socketConnect(true);
            OutputStream out = socket.getOutputStream();
            out.write(msg);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // readInt takes the 4-byte big-endian length, and the prefix is rebuilt so the
            // listener sees the whole frame: a length of 10 gives a 14-byte array.
            int length = in.readInt();
            byte[] reply = new byte[length + 4];
            System.arraycopy(DataTrans.numberToByte(length, 4), 0, reply, 0, 4);
            in.readFully(reply, 4, length);
            listener.receiveMessage(reply);
        } catch (Exception e) {
            listener.exceptionMessage(e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            // Runs after both success and failure, so every call ends with socketClose.
            listener.socketClose();
        }
    }
}
