/*
 * A single daemon thread accepts loopback connections one at a time and reads one length-prefixed
 * frame from each. It builds the reply while holding the State.class lock, which State's
 * synchronized methods also use, and writes it back framed with its CRC. A bad checksum, a code
 * other than CUR7 or an unknown courier gives a non-zero code with an empty body. Calling open
 * again closes the old listener, so its thread leaves the loop.
 */
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Backend stand-in for the app's older binary TCP protocol (util.PackageUtil, util.MessageUtil,
 * socket.SocketUtilWz), on the HTTP port + 2. One request a connection, framed
 * [4B length of the rest][4B plain length][plain][CRC16-CCITT of plain]; a request's plain is "DSMS",
 * a 4-character code, "1" and fixed-width space-padded UTF-8 fields. The answer, framed the same way,
 * is [5B code, "00000" ok][64B message][4B body length][body]. Served: CUR7 (userId 64B), every site:
 * body "type,name,id" records joined by "|", type 001 stations, 002 cabinets.
 */
public class OldSocketServer {

    private static ServerSocket server;

    /** Listens on 127.0.0.1:port (closing the previous listener). */
    static synchronized void open(int port) throws IOException {
        if (server != null) {
            server.close();
        }
        ServerSocket s = server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!s.isClosed()) {
                try (Socket c = s.accept()) {
                    DataInputStream in = new DataInputStream(c.getInputStream());
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    byte[] reply;
                    synchronized (State.class) {
                        reply = answer(frame);
                    }
                    DataOutputStream out = new DataOutputStream(c.getOutputStream());
                    out.writeInt(reply.length + 6);
                    out.writeInt(reply.length + 2);
                    out.write(reply);
                    out.writeShort(crc(reply));
                    System.out.println("[stand-in] socket " + new String(frame, 8, 4, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // closed, or a client that went away
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static byte[] answer(byte[] frame) throws IOException {
        int plainLength = ((frame[0] & 0xFF) << 24) | ((frame[1] & 0xFF) << 16) | ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        byte[] plain = Arrays.copyOfRange(frame, 4, 4 + plainLength - 2);
        if (crc(plain) != (((frame[2 + plainLength] & 0xFF) << 8) | (frame[3 + plainLength] & 0xFF))) {
            return reply("00002", "报文校验错误", "");
        }
        String code = field(plain, 4, 4);
        if (!"CUR7".equals(code)) {
            return reply("00003", "不支持的交易:" + code, "");
        }
        if (State.find("couriers", "siteCourierId", field(plain, 9, 64)) == null) {
            return reply("00001", "用户不存在", "");
        }
        StringBuilder body = new StringBuilder();
        for (JsonObject st : State.list("stations")) {
            body.append(body.length() > 0 ? "|" : "").append("001,").append(st.get("siteName").getAsString())
                    .append(',').append(st.get("siteId").getAsString());
        }
        for (JsonObject cab : State.list("cabinets")) {
            body.append(body.length() > 0 ? "|" : "").append("002,").append(cab.get("cabinetName").getAsString())
                    .append(',').append(cab.get("cabinetId").getAsString());
        }
        return reply("00000", "成功", body.toString());
    }

    private static byte[] reply(String code, String message, String body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(code.getBytes(StandardCharsets.UTF_8));
        byte[] m = Arrays.copyOf(message.getBytes(StandardCharsets.UTF_8), 64);
        for (int i = message.getBytes(StandardCharsets.UTF_8).length; i < 64; i++) {
            m[i] = ' ';
        }
        out.write(m);
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        new DataOutputStream(out).writeInt(b.length);
        out.write(b);
        return out.toByteArray();
    }

    private static String field(byte[] plain, int from, int length) {
        return new String(plain, from, Math.min(length, plain.length - from), StandardCharsets.UTF_8).trim();
    }

    private static int crc(byte[] data) {
        int crc = 0;
        for (byte x : data) {
            crc ^= (x & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
