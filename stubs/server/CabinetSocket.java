package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Backend stand-in: the cabinet WebSocket ws://host:port/deliverer/app/{cabinetCourierId}.
 * Text frames of JSON {type, wid, courierId, cmd, timestamp, sign, data}; every
 * reply carries the request's wid and cmd; the cabinet's own messages come as 203 {code, cabinetId,
 * data}. Served: 100 heartbeat; 200 create a delivery order (the box opens: 203/100, then the reply
 * {code, expressOrderId, ...}); 201 confirm (operation 2/3) or cancel (0/1) it; 202 relays to the
 * cabinet: 102 box status, 200 reopen, 300-380 batch (blind) delivery, 800-804 fast delivery. In
 * a batch the simulated cabinet reports a scanned parcel's door closed (the parcel bound to the
 * first open box) when it is next asked about it. Batch sessions are State "batchSessions". A cmd
 * with no handler gets {code:999} (ClientError: unsupported).
 */
public class CabinetSocket extends WebSocketServer {

    public interface Handler {
        /** answers with reply(...)/transfer(...); the courier is the connection's */
        void handle(WebSocket conn, JsonObject courier, JsonObject msg) throws Exception;
    }

    private static final Random RANDOM = new Random();
    /** BatchClientError codes */
    private static final int BATCH_NO_BOX = 401, BATCH_NOT_FOUND = 404;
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
        // single delivery: boxType null = that box, else a free box of the type (the given one first)
        on("200", (conn, courier, msg) -> {
            JsonObject d = msg.getAsJsonObject("data");
            int cabinetId = d.get("cabinetId").getAsInt();
            JsonObject box = pickBox(cabinetId, d.has("boxType") ? d.get("boxType").getAsInt() : -9,
                    d.get("boxIndex").getAsInt(), d.get("gridIndex").getAsInt());
            JsonObject r = createOrder(courier, box, d.get("expressId").getAsString(), d.get("phone").getAsString(),
                    d.get("comId").getAsString(), d.get("msgType").getAsInt());
            if (r.get("code").getAsInt() == 0) {
                String id = r.get("expressOrderId").getAsString();
                State.find("cabinetOrders", "expressOrderId", id).add("businessId", d.get("businessId"));
                r.add("businessId", d.get("businessId"));
                opened(conn, r);
                r.addProperty("expressOrderDs", id.substring(Math.max(0, id.length() - 7)));
                r.addProperty("estimatingFee", price(box));
                r.addProperty("deliveryStrategy", 1);
            }
            reply(conn, msg, r);
        });
        // confirm (operation 2, 3) or cancel (0, 1) an order: ClientError 204 cancelled, 500 confirmed, 203 not the courier's
        on("201", (conn, courier, msg) -> {
            JsonObject d = msg.getAsJsonObject("data");
            int operation = d.get("operation").getAsInt();
            JsonObject o = State.find("cabinetOrders", "expressOrderId", d.get("expressOrderId").getAsString());
            JsonObject r = o == null || !o.get("cabinetCourierId").equals(courier.get("cabinetCourierId"))
                    ? result(203, "投递员信息不符，无法取消投递") : operation >= 2 ? confirm(courier, o) : cancel(o);
            r.addProperty("operation", operation);
            reply(conn, msg, r);
        });
        // reopen the box of a delivery: the door opens again
        onTransfer(200, (conn, courier, msg) -> {
            JsonObject d = msg.getAsJsonObject("content").getAsJsonObject("data");
            for (JsonObject o : State.list("cabinetOrders")) {
                if (o.get("expressId").getAsString().equals(d.get("deliveryCode").getAsString()) && "0".equals(o.get("expressState").getAsString())) {
                    opened(conn, o);
                }
            }
        });
        // fast delivery: start (a box opens and the order is made), cancel, reopen, box exception, confirm
        onTransfer(800, (conn, courier, msg) -> {
            JsonObject d = msg.getAsJsonObject("content").getAsJsonObject("data");
            int cabinetId = msg.getAsJsonObject("data").get("cabinetId").getAsInt();
            JsonObject box = pickBox(cabinetId, d.has("boxType") ? d.get("boxType").getAsInt() : -9,
                    d.has("boxIndex") ? d.get("boxIndex").getAsInt() : 0, d.has("gridIndex") ? d.get("gridIndex").getAsInt() : 0);
            JsonObject o = createOrder(courier, box, d.get("expressNo").getAsString(), d.get("phone").getAsString(),
                    d.get("comId").getAsString(), d.get("msgType").getAsInt());
            JsonObject r = fast(d, o);
            if (o.get("code").getAsInt() == 0) {
                for (String k : new String[]{"boxIndex", "gridIndex", "phone", "msgType"}) {
                    r.add(k, o.get(k));
                }
                r.addProperty("gridName", gridName(box));
                r.addProperty("gridNo", box.get("boxNo").getAsString());
                r.add("boxType", box.get("type"));
                r.add("expressCompanyCode", o.get("comId"));
            }
            transfer(conn, cabinetId, 800, r);
        });
        onTransfer(801, (conn, courier, msg) -> fastOrder(conn, courier, msg, 801, o -> cancel(o)));
        onTransfer(802, (conn, courier, msg) -> fastOrder(conn, courier, msg, 802, o -> result(0, "")));
        onTransfer(803, (conn, courier, msg) -> fastOrder(conn, courier, msg, 803, o -> {
            JsonObject r = cancel(o);
            if (r.get("code").getAsInt() == 0) {
                box(o).addProperty("status", "broken");
            }
            return r;
        }));
        onTransfer(804, (conn, courier, msg) -> fastOrder(conn, courier, msg, 804, o -> confirm(courier, o)));
        // batch (blind) delivery: a session opens the free boxes of up to 4 columns
        onTransfer(300, (conn, courier, msg) -> {
            JsonObject d = msg.getAsJsonObject("content").getAsJsonObject("data");
            JsonObject b = new JsonObject();
            b.add("sessionKey", d.get("sessionKey"));
            b.addProperty("taskId", State.nextId());
            b.add("cabinetId", msg.getAsJsonObject("data").get("cabinetId"));
            b.add("targetCabinet", d.get("targetCabinet"));
            b.addProperty("endColumn", d.get("startCabinetColumnIndex").getAsInt());
            b.add("express", new JsonArray());
            JsonObject r = openColumns(b);
            if (r.get("code").getAsInt() == 0) {
                State.list("batchSessions").add(b);
            }
            batchReply(conn, b, 300, r);
        });
        // a scanned parcel waits for its door to close: the cabinet binds it to the first open box
        // when it reports the parcel next (350, or done)
        onBatch(303, (conn, courier, b, d) -> {
            if (firstOpen(b) == null) {
                return result(BATCH_NO_BOX, "没有可用格口");
            }
            for (JsonObject o : State.list("cabinetOrders")) {
                if (o.get("expressId").equals(d.get("expressNo")) && "0".equals(o.get("expressState").getAsString())) {
                    return result(102, "该运单已投递，无法下单");
                }
            }
            JsonObject e = HomeRoutes.copy(d, "expressNo", "phone", "comId", "msgType");
            e.addProperty("status", 0);
            e.addProperty("scanTime", System.currentTimeMillis());
            b.getAsJsonArray("express").add(e);
            return express(e);
        });
        onBatch(305, (conn, courier, b, d) -> {
            JsonObject e = expressOf(b, d);
            JsonObject order = e.has("orderId") ? State.find("cabinetOrders", "expressOrderId", e.get("orderId").getAsString()) : null;
            JsonObject r = order == null ? result(0, "") : cancel(order);
            if (order != null && r.get("code").getAsInt() == 0) {
                box(order).addProperty("status", d.get("exceptionBox").getAsBoolean() ? "broken" : "S" + b.get("taskId").getAsString());
            }
            if (r.get("code").getAsInt() == 0) {
                e.addProperty("status", 3);
                r = express(e);
                r.addProperty("cancelTime", System.currentTimeMillis());
            }
            return r;
        });
        onBatch(307, (conn, courier, b, d) -> {
            JsonObject e = expressOf(b, d);
            JsonObject r = e.has("orderId") ? confirm(courier, State.find("cabinetOrders", "expressOrderId", e.get("orderId").getAsString()))
                    : result(301, "格口未关闭");
            if (r.get("code").getAsInt() == 0) {
                e.addProperty("status", 4);
                r = express(e);
                r.add("boxIndex", e.get("bindBoxIndex"));
                r.add("gridIndex", e.get("bindGridIndex"));
                r.add("gridName", e.get("bindGridName"));
            }
            return r;
        });
        // done: the bound parcels are delivered, the boxes still open close empty
        onBatch(310, (conn, courier, b, d) -> {
            for (JsonElement x : b.getAsJsonArray("express")) {
                bind(conn, courier, b, x.getAsJsonObject());
                if (x.getAsJsonObject().get("status").getAsInt() == 1) {
                    confirm(courier, State.find("cabinetOrders", "expressOrderId", x.getAsJsonObject().get("orderId").getAsString()));
                }
            }
            for (JsonObject x : sessionBoxes(b)) {
                if (isOpen(b, x)) {
                    x.addProperty("status", "0");
                }
            }
            State.list("batchSessions").remove(b);
            JsonObject r = result(0, "");
            r.addProperty("continueBatch", false);
            return r;
        });
        onBatch(311, (conn, courier, b, d) -> result(0, ""));
        onBatch(320, (conn, courier, b, d) -> {
            JsonObject r = openColumns(b);
            r.add("openCount", r.get("openBoxCount"));
            return r;
        });
        onBatch(330, (conn, courier, b, d) -> {
            JsonObject e = expressOf(b, d);
            for (String k : new String[]{"phone", "msgType"}) {
                e.add(k, d.get(k));
                if (e.has("orderId")) {
                    State.find("cabinetOrders", "expressOrderId", e.get("orderId").getAsString()).add(k, d.get(k));
                }
            }
            return express(e);
        });
        // a box of the session opens again (batch box, mistakenly closed empty box, error box)
        for (int code : new int[]{340, 370, 380}) {
            onBatch(code, (conn, courier, b, d) -> {
                for (JsonObject x : sessionBoxes(b)) {
                    if (x.get("boxIndex").equals(d.get("boxIndex")) && x.get("gridIndex").equals(d.get("gridIndex")) && CabinetRoutes.free(x)) {
                        x.addProperty("status", "S" + b.get("taskId").getAsString());
                    }
                }
                batchReply(conn, b, 301, result(0, ""));
                return code == 370 ? result(0, "") : null;
            });
        }
        onBatch(350, (conn, courier, b, d) -> {
            JsonObject e = expressOf(b, d);
            JsonObject r = bind(conn, courier, b, e);
            return r != null ? r : express(e);
        });
        onBatch(360, (conn, courier, b, d) -> null);
    }

    interface BatchAction {
        /** the reply's fields (code, message, ...) or null for no reply */
        JsonObject handle(WebSocket conn, JsonObject courier, JsonObject session, JsonObject request);
    }

    /** a batch sub-code on the session sessionKey/taskId of the courier (else BATCH_NOT_FOUND) */
    private static void onBatch(int code, BatchAction action) {
        onTransfer(code, (conn, courier, msg) -> {
            JsonObject d = msg.getAsJsonObject("content").getAsJsonObject("data");
            JsonObject b = null;
            for (JsonObject s : State.list("batchSessions")) {
                b = s.get("sessionKey").equals(d.get("sessionKey")) && s.get("taskId").getAsLong() == d.get("taskId").getAsLong() ? s : b;
            }
            if (b == null) {
                JsonObject r = result(BATCH_NOT_FOUND, "盲投任务已结束");
                r.add("sessionKey", d.get("sessionKey"));
                r.add("taskId", d.get("taskId"));
                transfer(conn, msg.getAsJsonObject("data").get("cabinetId").getAsInt(), code, r);
                return;
            }
            JsonObject r = action.handle(conn, courier, b, d);
            if (r != null) {
                batchReply(conn, b, code, r);
            }
        });
    }

    /** 203 with the session's keys, its boxes and counts added to the reply */
    private static void batchReply(WebSocket conn, JsonObject b, int code, JsonObject r) {
        int open = 0;
        StringBuilder info = new StringBuilder();
        for (JsonObject x : sessionBoxes(b)) {
            open += isOpen(b, x) ? 1 : 0;
            info.append(info.length() > 0 ? "$" : "").append(x.get("boxIndex").getAsInt()).append('@').append(x.get("gridIndex").getAsInt())
                    .append('@').append(gridName(x)).append('@').append(isOpen(b, x)).append('@').append(!isOpen(b, x));
        }
        for (String k : new String[]{"sessionKey", "taskId", "targetCabinet", "startColumn", "endColumn", "columnSize"}) {
            r.add(k, b.get(k));
        }
        r.addProperty("boxCount", b.has("boxes") ? b.getAsJsonArray("boxes").size() : 0);
        r.addProperty("openBoxCount", open);
        r.addProperty("boxInfo", info.toString());
        transfer(conn, b.get("cabinetId").getAsInt(), code, r);
    }

    /** opens the free boxes of the next (up to) 4 columns after endColumn: the session's boxes from now on */
    private static JsonObject openColumns(JsonObject b) {
        int from = b.get("endColumn").getAsInt() + 1, to = from + 3, price = 0, columns = 0;
        JsonArray boxes = new JsonArray();
        String first = null, last = null;
        for (JsonObject x : CabinetRoutes.boxes(b.get("cabinetId").getAsInt())) {
            int col = x.get("columnNo").getAsInt();
            columns = Math.max(columns, col);
            if (col >= from && col <= to && CabinetRoutes.free(x)) {
                x.addProperty("status", "S" + b.get("taskId").getAsString());
                boxes.add(x.get("gridIndex"));
                price += price(x);
                first = first == null ? x.get("boxNo").getAsString() : first;
                last = x.get("boxNo").getAsString();
            }
        }
        if (boxes.size() == 0) {
            return result(BATCH_NO_BOX, "没有可用格口");
        }
        b.addProperty("startColumn", from);
        b.addProperty("endColumn", Math.min(to, columns));
        b.addProperty("columnSize", columns);
        b.add("boxes", boxes);
        JsonObject r = result(0, "");
        r.addProperty("startBoxNo", first);
        r.addProperty("endBoxNo", last);
        r.addProperty("totalBoxPrice", price);
        return r;
    }

    private static JsonObject firstOpen(JsonObject b) {
        for (JsonObject x : sessionBoxes(b)) {
            if (isOpen(b, x)) {
                return x;
            }
        }
        return null;
    }

    /** the door of a waiting parcel (status 0) has closed: it is in the first open box, with an order (302 reports the box) */
    private static JsonObject bind(WebSocket conn, JsonObject courier, JsonObject b, JsonObject e) {
        JsonObject box = firstOpen(b);
        if (e.get("status").getAsInt() != 0 || box == null) {
            return null;
        }
        box.addProperty("status", "0");
        JsonObject o = createOrder(courier, box, e.get("expressNo").getAsString(), e.get("phone").getAsString(),
                e.get("comId").getAsString(), e.get("msgType").getAsInt());
        if (o.get("code").getAsInt() != 0) {
            box.addProperty("status", "S" + b.get("taskId").getAsString());
            return o;
        }
        e.addProperty("status", 1);
        e.add("orderId", o.get("expressOrderId"));
        e.add("bindBoxIndex", box.get("boxIndex"));
        e.add("bindGridIndex", box.get("gridIndex"));
        e.addProperty("bindGridName", gridName(box));
        e.addProperty("bindTime", System.currentTimeMillis());
        e.addProperty("autoConfirmTime", System.currentTimeMillis() + 30000);
        batchReply(conn, b, 302, result(0, ""));
        return null;
    }

    private static List<JsonObject> sessionBoxes(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : CabinetRoutes.boxes(b.get("cabinetId").getAsInt())) {
            if (b.has("boxes") && b.getAsJsonArray("boxes").contains(x.get("gridIndex"))) {
                out.add(x);
            }
        }
        return out;
    }

    /** the door is open, waiting for a parcel */
    private static boolean isOpen(JsonObject b, JsonObject box) {
        return box.get("status").getAsString().equals("S" + b.get("taskId").getAsString());
    }

    private static JsonObject expressOf(JsonObject b, JsonObject request) {
        for (JsonElement e : b.getAsJsonArray("express")) {
            if (e.getAsJsonObject().get("expressNo").equals(request.get("expressNo"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(1, "没有该运单");
    }

    /** a batch parcel as the cabinet reports it */
    private static JsonObject express(JsonObject e) {
        JsonObject r = e.deepCopy();
        r.addProperty("code", 0);
        r.addProperty("message", "");
        return r;
    }

    interface OrderAction {
        JsonObject apply(JsonObject order);
    }

    private static JsonObject result(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.addProperty("message", msg);
        return r;
    }

    /**
     * A free box of the cabinet: with type -9 the box boxIndex-gridIndex, else one of the type
     * (that box when it is free and of the type). Null when there is none.
     */
    private static JsonObject pickBox(int cabinetId, int type, int boxIndex, int gridIndex) {
        JsonObject found = null;
        for (JsonObject box : CabinetRoutes.boxes(cabinetId)) {
            boolean given = box.get("boxIndex").getAsInt() == boxIndex && box.get("gridIndex").getAsInt() == gridIndex;
            if (CabinetRoutes.free(box) && (type == -9 ? given : box.get("type").getAsInt() == type) && (found == null || given)) {
                found = box;
            }
        }
        return found;
    }

    private static int price(JsonObject box) {
        return State.find("cabinets", "cabinetId", box.get("cabinetId").getAsInt()).getAsJsonArray("prices")
                .get(box.get("type").getAsInt()).getAsInt();
    }

    private static JsonObject box(JsonObject order) {
        for (JsonObject box : CabinetRoutes.boxes(order.get("cabinetId").getAsInt())) {
            if (box.get("boxNo").getAsString().equals(order.get("boxNo").getAsString())) {
                return box;
            }
        }
        return null;
    }

    /**
     * A delivery order of the courier into the box, the box then holds it; the result has the code
     * (ClientError: 401 no free box, 102 the waybill is in a cabinet) and the order's fields.
     */
    static JsonObject createOrder(JsonObject courier, JsonObject box, String expressId, String phone, String comId, int msgType) {
        if (box == null) {
            return result(401, "没有可用格口");
        }
        for (JsonObject o : State.list("cabinetOrders")) {
            if (o.get("expressId").getAsString().equals(expressId) && "0".equals(o.get("expressState").getAsString())) {
                return result(102, "该运单已投递，无法下单");
            }
        }
        JsonObject co = State.find("companies", "expressCompanyId", comId);
        JsonObject o = new JsonObject();
        o.addProperty("expressOrderId", String.valueOf(State.nextId()));
        o.add("cabinetId", box.get("cabinetId"));
        o.add("cabinetName", State.find("cabinets", "cabinetId", box.get("cabinetId").getAsInt()).get("cabinetName"));
        o.add("cabinetCourierId", courier.get("cabinetCourierId"));
        o.add("boxNo", box.get("boxNo"));
        o.add("boxIndex", box.get("boxIndex"));
        o.add("gridIndex", box.get("gridIndex"));
        o.addProperty("expressId", expressId);
        o.addProperty("phone", phone);
        o.addProperty("comId", comId);
        o.add("comName", co == null ? null : co.get("companyName"));
        o.addProperty("keycode", String.format("%06d", RANDOM.nextInt(1000000)));
        o.addProperty("msgType", msgType);
        o.addProperty("msgStatus", 0);
        o.addProperty("createTime", System.currentTimeMillis());
        o.addProperty("expressState", "0");
        State.list("cabinetOrders").add(o);
        box.addProperty("status", o.get("expressOrderId").getAsString());
        JsonObject r = o.deepCopy();
        r.addProperty("code", 0);
        r.addProperty("msg", "下单成功");
        return r;
    }

    /** delivered: the recipient is notified and the box price (fen) is taken from the balance, with its statement line */
    private static JsonObject confirm(JsonObject courier, JsonObject o) {
        if ("7".equals(o.get("expressState").getAsString())) {
            return result(204, "已取消，无法确认投递");
        }
        if (o.get("msgStatus").getAsInt() == 0) {
            o.addProperty("msgStatus", 1);
            courier.addProperty("balance", courier.get("balance").getAsInt() - price(box(o)));
            JsonObject j = new JsonObject(); // the statement line (AccountMoneyRoutes)
            j.add("accountId", courier.get("accountId"));
            j.addProperty("amount", -price(box(o)));
            j.addProperty("type", 1);
            j.addProperty("businessType", "CABINET_EXPRESS_ORDER");
            j.addProperty("time", System.currentTimeMillis());
            j.add("orderId", o.get("expressOrderId"));
            j.addProperty("remark", "快递柜投递");
            State.list("accountJournal").add(j);
        }
        return result(0, "");
    }

    /** taken back before it was confirmed: the box is free again */
    private static JsonObject cancel(JsonObject o) {
        if ("7".equals(o.get("expressState").getAsString())) {
            return result(204, "已取消，无法取消投递");
        }
        if (o.get("msgStatus").getAsInt() != 0) {
            return result(500, "取消失败，该件已经投递成功，请进行撤件操作。");
        }
        o.addProperty("expressState", "7");
        box(o).addProperty("status", "0");
        return result(0, "");
    }

    /** the cabinet's door-opened notice (203/100) for an order */
    private static void opened(WebSocket conn, JsonObject order) {
        JsonObject box = box(order);
        JsonObject d = new JsonObject();
        d.add("businessId", order.get("businessId"));
        d.add("boxIndex", box.get("boxIndex"));
        d.add("gridIndex", box.get("gridIndex"));
        d.addProperty("gridName", gridName(box));
        d.addProperty("gridNo", box.get("boxNo").getAsString());
        d.addProperty("byOpen", true);
        transfer(conn, box.get("cabinetId").getAsInt(), 100, d);
    }

    private static String gridName(JsonObject box) {
        return CabinetRoutes.gridName(box);
    }

    /** a fast-delivery reply: code, message, sessionKey, expressNo, orderId, responseTime */
    private static JsonObject fast(JsonObject request, JsonObject order) {
        JsonObject r = result(order.get("code").getAsInt(), order.has("message") ? order.get("message").getAsString() : "");
        r.add("sessionKey", request.get("sessionKey"));
        r.add("expressNo", request.get("expressNo"));
        r.add("orderId", order.get("expressOrderId"));
        r.addProperty("responseTime", System.currentTimeMillis());
        return r;
    }

    /** 801-804 on the courier's order in the cabinet for the waybill */
    private static void fastOrder(WebSocket conn, JsonObject courier, JsonObject msg, int code, OrderAction action) {
        JsonObject d = msg.getAsJsonObject("content").getAsJsonObject("data");
        int cabinetId = msg.getAsJsonObject("data").get("cabinetId").getAsInt();
        JsonObject order = null;
        for (JsonObject o : State.list("cabinetOrders")) {
            if (o.get("expressId").equals(d.get("expressNo")) && o.get("cabinetId").getAsInt() == cabinetId
                    && o.get("cabinetCourierId").equals(courier.get("cabinetCourierId"))) {
                order = o;
            }
        }
        JsonObject r = order == null ? result(201, "没有找到该运单的投递") : action.apply(order);
        if (order != null) {
            r.add("expressOrderId", order.get("expressOrderId"));
        }
        transfer(conn, cabinetId, code, fast(d, r));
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
