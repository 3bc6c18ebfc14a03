package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Backend stand-in: the cabinet WebSocket ws://host:port/deliverer/app/{cabinetCourierId}
 * (backend.md §4). Text frames of JSON {type, wid, courierId, cmd, timestamp, sign, data}; every
 * reply carries the request's wid and cmd. cmd 100 (heartbeat) and 202 with inner code 102 (box
 * status sync, answered by a 203) are served here; a cmd with no handler gets {code:999}
 * (ClientError: unsupported).
 * To add (cabinet area): 200 create a delivery order (203 {code:100} door opened, then the 200
 * reply {code:0, expressOrderId, expressOrderDs, boxIndex, gridIndex, estimatingFee,
 * deliveryStrategy}), 201 confirm/cancel ({code:0, msg, operation}), the batch (202/300-380) and
 * fast (800-804) sub-codes, register them with on(cmd, handler) / onTransfer(code, handler).
 */
public class CabinetSocket extends WebSocketServer {

    public interface Handler {
        /** answers with reply(...)/transfer(...); the courier is the connection's */
        void handle(WebSocket conn, JsonObject courier, JsonObject msg) throws Exception;
    }

    private static final Map<String, Handler> handlers = new HashMap<>();
    private static final Map<Integer, Handler> transfers = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private Exception startError;

    static {
        on("100", (conn, courier, msg) -> reply(conn, msg, null));
        on("202", (conn, courier, msg) -> {
            JsonObject data = msg.getAsJsonObject("data");
            JsonObject content = JsonParser.parseString(data.get("content").getAsString()).getAsJsonObject();
            msg.add("content", content);
            Handler h = transfers.get(content.get("code").getAsInt());
            if (h == null) {
                JsonObject err = new JsonObject();
                err.addProperty("code", 999);
                err.addProperty("message", "不支持的命令");
                transfer(conn, data.get("cabinetId").getAsInt(), content.get("code").getAsInt(), err);
            } else {
                h.handle(conn, courier, msg);
            }
        });
        // box status of a cabinet: [[gridIndex, boxIndex, status(1 occupied), openForBooking, booked], ...]
        onTransfer(102, (conn, courier, msg) -> {
            int cabinetId = msg.getAsJsonObject("data").get("cabinetId").getAsInt();
            JsonArray rows = new JsonArray();
            for (JsonObject box : State.list("boxes")) {
                if (box.get("cabinetId").getAsInt() == cabinetId) {
                    JsonArray row = new JsonArray();
                    row.add(box.get("gridIndex"));
                    row.add(box.get("boxIndex"));
                    row.add("0".equals(box.get("status").getAsString()) ? 0 : 1);
                    row.add(0);
                    row.add(0);
                    rows.add(row);
                }
            }
            transfer(conn, cabinetId, 102, rows.toString());
        });
    }

    static void on(String cmd, Handler handler) {
        handlers.put(cmd, handler);
    }

    static void onTransfer(int code, Handler handler) {
        transfers.put(code, handler);
    }

    private CabinetSocket(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    static CabinetSocket open(int port) throws IOException {
        CabinetSocket s = new CabinetSocket(port);
        s.start();
        try {
            s.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (s.startError != null || s.started.getCount() > 0) {
            s.close();
            throw new IOException("WebSocket port " + port + " not available", s.startError);
        }
        return s;
    }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** the reply to msg: same cmd and wid, type 1 (response) */
    static void reply(WebSocket conn, JsonObject msg, Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("cmd", msg.get("cmd").getAsString());
        out.addProperty("type", 1);
        out.addProperty("wid", msg.has("wid") ? msg.get("wid").getAsString() : "");
        out.addProperty("courierId", conn.<JsonObject>getAttachment().get("cabinetCourierId").getAsString());
        out.addProperty("timestamp", System.currentTimeMillis());
        out.add("data", StubServer.GSON.toJsonTree(data));
        conn.send(out.toString());
    }

    /** a 203 from the cabinet: data is the JSON string {code, cabinetId, data} */
    static void transfer(WebSocket conn, int cabinetId, int code, Object data) {
        JsonObject content = new JsonObject();
        content.addProperty("code", code);
        content.addProperty("cabinetId", cabinetId);
        content.add("data", StubServer.GSON.toJsonTree(data));
        JsonObject out = new JsonObject();
        out.addProperty("cmd", "203");
        out.addProperty("type", 2);
        out.addProperty("wid", UUID.randomUUID().toString().replace("-", ""));
        out.addProperty("timestamp", System.currentTimeMillis());
        out.addProperty("data", content.toString());
        conn.send(out.toString());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String[] parts = handshake.getResourceDescriptor().split("[/?]");
        JsonObject courier;
        synchronized (State.class) {
            courier = parts.length == 4 && "deliverer".equals(parts[1]) && "app".equals(parts[2])
                    ? State.find("couriers", "cabinetCourierId", parts[3]) : null;
        }
        if (courier == null) {
            conn.close(1008, "未知的快递员");
            return;
        }
        conn.setAttachment(courier);
        System.out.println("[stand-in] WebSocket open for courier " + parts[3]);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        String cmd = msg.has("cmd") ? msg.get("cmd").getAsString() : "";
        System.out.println("[stand-in] WebSocket cmd " + cmd);
        Handler h = handlers.get(cmd);
        try {
            synchronized (State.class) {
                if (h == null) {
                    JsonObject err = new JsonObject();
                    err.addProperty("code", 999);
                    err.addProperty("msg", "不支持的命令");
                    reply(conn, msg, err);
                } else {
                    h.handle(conn, conn.<JsonObject>getAttachment(), msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("code", 1);
            err.addProperty("msg", "服务器异常:" + e);
            reply(conn, msg, err);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
