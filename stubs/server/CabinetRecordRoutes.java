/*
 * Registers StubServer routes for a courier's cabinet delivery records, exceptions, favourite
 * cabinets, customer send orders and the withdraw-notice setting, reading and changing shared
 * State lists in place. Cabinet-order routes select through mine(), which keeps the requesting
 * courier's orders newest first; orders() applies request filters and row() returns deep copies.
 * tab() derives waiting, overdue, done or cancelled from expressState, createTime and the seed's
 * overdueDays on every call. Resend, withdraw and redeliver change the stored order, clear the
 * matching exceptionType and append to cabinetOrderLogs. Redeliver needs a code that the
 * regain/deliver/sms route stored for the courier's phone.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Backend stand-in, cabinet records area: delivery records and their follow-up (phone, resend,
 * withdraw, redeliver), detail, logs and SMS records, exceptions, parcel search, empty cabinets and
 * favourites, parcels customers send (collection), the withdraw-notice setting.
 * Orders are State "cabinetOrders" with the app's record-list names: expressOrderId, cabinetId,
 * cabinetName, cabinetCourierId, boxNo, expressId, phone, comId, comName, keycode, msgType, msgStatus,
 * createTime (ms), expressState ("0" in the cabinet, "1" taken, "2" withdrawn, "7" cancelled), and
 * here finishTime, exceptionType (1 notice, 2 delivery, 3 sign), signState. Waiting longer than
 * the seed's overdueDays is overdue. Logs go in "cabinetOrderLogs", SMS in "cabinetMsgs", customer
 * send orders in "logisticsOrders" (memberId = the courier's cabinetCourierId).
 */
public class CabinetRecordRoutes {

    private static final String COURIER = "/courier/";
    private static final long DAY = 24 * 3600 * 1000L;
    private static final String[] EXCEPTION_LISTS = {"", "msgExceptionList", "deliverExceptionList", "signExceptionList"};

    static void register() {
        // type 1 waiting, 2 done, 3 overdue; findTime 0 today, 1 week, 3 month (not for overdue)
        StubServer.route("GET", COURIER + "expressOrders/list", req -> {
            int type = req.num("type", 1);
            long since = since(req.num("findTime", 0));
            List<JsonObject> rows = orders(req, o -> type == tab(o)
                    && (type == 3 || (type == 2 ? finished(o) : created(o)) >= since));
            return pageOf(req, rows);
        });
        StubServer.route("GET", COURIER + "expressOrders/count", req -> {
            int[] n = new int[4];
            for (JsonObject o : orders(req, o -> true)) {
                n[tab(o)]++;
            }
            return StubServer.ok("intoCount", n[1], "getOutCount", n[2], "overdueCount", n[3]);
        });
        StubServer.route("GET", COURIER + "expressOrders/findAll/list", req -> pageOf(req, orders(req, o -> true)));
        StubServer.route("POST", COURIER + "expressOrders/update/phone", req -> setPhone(req));
        StubServer.route("POST", COURIER + "exception/msg/update/phone", req -> setPhone(req));
        StubServer.route("POST", COURIER + "expressOrders/msg/resend", req -> resend(req));
        StubServer.route("POST", COURIER + "exception/msg/resend", req -> resend(req));
        StubServer.route("POST", COURIER + "expressOrders/express/withdraw", req -> withdraw(req));
        StubServer.route("POST", COURIER + "exception/express/withdraw", req -> withdraw(req));
        // the code for redelivering overdue parcels goes by SMS to the courier's phone
        StubServer.route("GET", COURIER + "expressOrders/regain/deliver/sms", req -> {
            String phone = State.courierOf(req).get("phone").getAsString();
            State.smsCodes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
            return StubServer.ok();
        });
        // redelivery starts the storage time again
        StubServer.route("POST", COURIER + "expressOrders/regain/deliver", req -> {
            String code = State.smsCodes.get(State.courierOf(req).get("phone").getAsString());
            if (code == null || !code.equals(req.str("code"))) {
                throw new StubServer.Fail(1, "验证码错误");
            }
            for (JsonObject o : byIds(req)) {
                if (tab(o) != 3) {
                    throw new StubServer.Fail(1, o.get("expressId").getAsString() + "未逾期，无需重投");
                }
                o.addProperty("createTime", System.currentTimeMillis());
                log(o, "重投", "逾期件重新投递");
            }
            State.smsCodes.remove(State.courierOf(req).get("phone").getAsString());
            return StubServer.ok();
        });
        StubServer.route("GET", COURIER + "expressOrders/send/detail", req -> StubServer.ok("data", detail(req, order(req))));
        StubServer.route("GET", COURIER + "expressOrders/{expressOrderId}/log/list", req -> {
            JsonObject o = order(req);
            List<JsonObject> logs = new ArrayList<>();
            logs.add(logOf(o, created(o), "投递", "快递员投递入柜，" + o.get("cabinetName").getAsString()));
            for (JsonObject l : State.list("cabinetOrderLogs")) {
                if (l.get("expressOrderId").getAsString().equals(o.get("expressOrderId").getAsString())) {
                    logs.add(l);
                }
            }
            return StubServer.ok("infoItems", logs);
        });
        // SMS records of an order (outSmsNo = the order id), plain and agent form
        StubServer.route("GET", "/mc/msg/list", req -> StubServer.ok("msgItems", msgs(req)));
        StubServer.route("GET", "/mc/v2/msg/agentList", req -> StubServer.ok("list", msgs(req)));

        StubServer.route("GET", COURIER + "exception/list", req -> {
            int type = req.num("type", 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : orders(req, o -> exception(o) == type)) {
                o.addProperty("datePuton", String.valueOf(created(o) / 1000));
                rows.add(o);
            }
            JsonObject data = new JsonObject();
            data.add(EXCEPTION_LISTS[type], StubServer.pageResult(rows, req.num("pageNum", 1), req.num("pageSize", 20)));
            return StubServer.ok("data", data);
        });
        StubServer.route("GET", COURIER + "exception/getCount", req -> {
            int[] n = new int[4];
            for (JsonObject o : mine(req, o -> true)) {
                n[exception(o)]++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("packageCount", String.valueOf(logistics(req, 0).size()));
            data.addProperty("msgExceptionCount", String.valueOf(n[1]));
            data.addProperty("deliverExceptionCount", String.valueOf(n[2]));
            data.addProperty("signExceptionCount", String.valueOf(n[3]));
            return StubServer.ok("data", data);
        });
        // the cabinets holding the courier's exceptions
        StubServer.route("POST", COURIER + "exception/get/cabinet", req -> {
            List<String> ids = new ArrayList<>();
            List<JsonObject> cabinets = new ArrayList<>();
            for (JsonObject o : mine(req, o -> exception(o) > 0)) {
                if (!ids.contains(o.get("cabinetId").getAsString())) {
                    ids.add(o.get("cabinetId").getAsString());
                    cabinets.add(CabinetRoutes.cabinet(State.find("cabinets", "cabinetId", o.get("cabinetId"))));
                }
            }
            return StubServer.ok("data", cabinets);
        });
        StubServer.route("POST", COURIER + "exception/update/com", req -> {
            JsonObject o = order(req);
            JsonObject company = State.find("companies", "expressCompanyId", req.str("comId"));
            if (company == null || req.str("expressId") == null || req.str("expressId").isEmpty()) {
                throw new StubServer.Fail(1, "请填写运单号和快递公司");
            }
            o.addProperty("comId", req.str("comId"));
            o.add("comName", company.get("companyName"));
            o.addProperty("expressId", req.str("expressId"));
            log(o, "修改", "修改运单信息为" + o.get("comName").getAsString() + " " + req.str("expressId"));
            return StubServer.ok();
        });
        // re-push the sign to the express company's headquarters
        StubServer.route("POST", COURIER + "exception/channel/resend", req -> {
            for (JsonObject o : byIds(req)) {
                o.addProperty("signState", "推送成功");
                clear(o, 3, "重新推送签收信息");
            }
            return StubServer.ok();
        });
        StubServer.route("POST", COURIER + "exception/ignore", req -> {
            for (JsonObject o : byIds(req)) {
                clear(o, exception(o), "忽略异常");
            }
            return StubServer.ok();
        });
        StubServer.route("POST", COURIER + "exception/notice/ignore", req -> {
            for (JsonObject o : byIds(req)) {
                clear(o, 1, "忽略通知异常");
            }
            return StubServer.ok();
        });

        // cabinets with free boxes, favourites first
        StubServer.route("GET", COURIER + "v1.0.1/cabinet/empty", req -> {
            JsonObject c = State.courierOf(req);
            String key = req.str("keySearch");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject cab : State.list("cabinets")) {
                JsonObject item = HomeRoutes.copy(cab, "cabinetId", "cabinetName");
                item.addProperty("isCollected", favourite(c, cab.get("cabinetId").getAsString()) != null);
                JsonArray boxes = new JsonArray();
                int free = 0;
                for (int type = 0; type < CabinetRoutes.TYPE_NAMES.length; type++) {
                    int n = 0;
                    boolean has = false;
                    for (JsonObject box : CabinetRoutes.boxes(cab.get("cabinetId").getAsInt())) {
                        if (box.get("type").getAsInt() == type) {
                            has = true;
                            n += "0".equals(box.get("status").getAsString()) ? 1 : 0;
                        }
                    }
                    if (has) {
                        JsonObject b = new JsonObject();
                        b.addProperty("type", type);
                        b.addProperty("typeName", CabinetRoutes.TYPE_NAMES[type]);
                        b.addProperty("usableCount", n);
                        b.add("price", cab.getAsJsonArray("prices").get(type));
                        boxes.add(b);
                        free += n;
                    }
                }
                item.add("boxItems", boxes);
                if (free > 0 && (key == null || cab.get("cabinetName").getAsString().contains(key)
                        || cab.get("address").getAsString().contains(key))) {
                    items.add(item);
                }
            }
            items.sort((a, b) -> Boolean.compare(b.get("isCollected").getAsBoolean(), a.get("isCollected").getAsBoolean()));
            return StubServer.ok("cabinetItems", StubServer.page(items, req.num("pageNum", 1), req.num("pageSize", 20)));
        });
        StubServer.route("POST", COURIER + "collected-cabinet", req -> {
            JsonObject c = State.courierOf(req);
            if (State.find("cabinets", "cabinetId", req.str("cabinetId")) == null) {
                throw new StubServer.Fail(1, "柜机不存在");
            }
            if (favourite(c, req.str("cabinetId")) == null) {
                JsonObject f = new JsonObject();
                f.add("cabinetCourierId", c.get("cabinetCourierId"));
                f.addProperty("cabinetId", req.str("cabinetId"));
                State.list("collectedCabinets").add(f);
            }
            return StubServer.ok();
        });
        StubServer.route("DELETE", COURIER + "collected-cabinet", req -> {
            State.list("collectedCabinets").remove(favourite(State.courierOf(req), req.str("cabinetId")));
            return StubServer.ok();
        });

        // parcels customers send: lanShouState 0 waiting for collection, 1 collected (waiting to ship), 2 done
        StubServer.route("GET", "/send/express/list", req -> {
            List<JsonObject> rows = logistics(req, req.num("lanShouState", 0));
            JsonObject page = StubServer.pageResult(rows, req.num("pageNum", 1), req.num("pageSize", 20));
            page.addProperty("code", 0);
            return page;
        });
        StubServer.route("GET", "/business/api/customer/orders/count", req -> StubServer.ok(
                "waitLanShouCount", logistics(req, 0).size(), "waitDeliverCount", logistics(req, 1).size(),
                "completedCount", logistics(req, 2).size()));
        StubServer.route("GET", "/ebox/business/customer/orders/{id}/member/detail", req -> {
            JsonObject o = HomeRoutes.copy(logisticsOrder(req).deepCopy(), "cabinetName", "comId", "comName", "expressPrice",
                    "expressState", "payState", "senderName", "senderCity", "receiverName", "receiverCity", "flows",
                    "createTime");
            // the app reads createDate (order and flows) in seconds; the stand-in keeps ms
            o.addProperty("createDate", o.remove("createTime").getAsLong() / 1000);
            for (JsonElement f : o.getAsJsonArray("flows")) {
                f.getAsJsonObject().addProperty("createDate", f.getAsJsonObject().get("createDate").getAsLong() / 1000);
            }
            o.addProperty("code", 0);
            return o;
        });
        StubServer.route("GET", "/ebox/business/customer/orders/{id}/member/waybill", req -> {
            JsonObject o = HomeRoutes.copy(logisticsOrder(req), "comId", "comName", "expressId", "createTime",
                    "expressFee", "expressPrice", "expressWeight", "goodsType", "insuranceFlag", "payType", "memberPhone",
                    "senderName", "senderPhone", "senderProvince", "senderAddress", "receiverName", "receiverPhone",
                    "receiverProvince", "receiverAddress");
            o.addProperty("createDate", o.remove("createTime").getAsLong() / 1000);
            o.addProperty("code", 0);
            return o;
        });
        // ship a collected parcel (state 7 -> 8) or refuse it back to the cabinet (7 -> 9)
        StubServer.route("POST", "/send/express/{id}/send", req -> logisticsStep(req, 8, "快递员已发运"));
        StubServer.route("POST", "/send/express/{id}/refuse", req -> logisticsStep(req, 9,
                "快递员拒单，原因" + req.str("refuseReason") + "，待退柜"));

        // withdraw notice: 0 none, 1 SMS and WeChat, 2 WeChat only
        StubServer.route("GET", "/ebox/business/express/member/revoke/notice/config/info", req ->
                StubServer.ok("courierRevokeNoticeConfigType", State.courierOf(req).get("courierRevokeNoticeConfigType")));
        StubServer.route("POST", "/ebox/business/express/member/revoke/notice/config/set", req -> {
            int type = req.num("courierRevokeNoticeConfigType", -1);
            if (type < 0 || type > 2) {
                throw new StubServer.Fail(1, "通知方式不正确");
            }
            State.courierOf(req).addProperty("courierRevokeNoticeConfigType", type);
            return StubServer.ok();
        });
    }

    /** the tab of an order: 1 waiting, 2 done, 3 overdue, 0 cancelled */
    private static int tab(JsonObject o) {
        String state = state(o);
        if ("0".equals(state)) {
            return created(o) < System.currentTimeMillis() - State.seed.get("overdueDays").getAsLong() * DAY ? 3 : 1;
        }
        return "7".equals(state) ? 0 : 2;
    }

    private static String state(JsonObject o) {
        return o.has("expressState") ? o.get("expressState").getAsString() : "0";
    }

    private static long created(JsonObject o) {
        return o.get("createTime").getAsLong();
    }

    /** when the parcel left the cabinet (taken or withdrawn) */
    private static long finished(JsonObject o) {
        return o.has("finishTime") ? o.get("finishTime").getAsLong() : created(o);
    }

    private static int exception(JsonObject o) {
        return o.has("exceptionType") ? o.get("exceptionType").getAsInt() : 0;
    }

    private static long since(int findTime) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        return findTime == 0 ? today : today - (findTime == 1 ? 6 : findTime == 2 ? 2 : 29) * DAY;
    }

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /**
     * The courier's orders, newest first, that pass test and the cabinetId, comId and vague (waybill,
     * phone or pickup code) filters, as rows of the record list.
     */
    private static List<JsonObject> orders(StubServer.Req req, Predicate<JsonObject> test) {
        String cabinetId = req.str("cabinetId"), comId = req.str("comId"), vague = req.str("vague");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : mine(req, test)) {
            if ((cabinetId == null || cabinetId.equals(o.get("cabinetId").getAsString()))
                    && (comId == null || comId.equals(o.get("comId").getAsString()))
                    && (vague == null || vague.isEmpty() || o.get("expressId").getAsString().contains(vague)
                    || o.get("phone").getAsString().contains(vague)
                    || (o.has("keycode") && vague.equals(o.get("keycode").getAsString())))) {
                out.add(row(req, o));
            }
        }
        return out;
    }

    /** the courier's orders that pass test, newest first */
    private static List<JsonObject> mine(StubServer.Req req, Predicate<JsonObject> test) {
        JsonObject c = State.courierOf(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : State.list("cabinetOrders")) {
            if (o.get("cabinetCourierId").getAsString().equals(c.get("cabinetCourierId").getAsString()) && test.test(o)) {
                out.add(o);
            }
        }
        out.sort((a, b) -> Long.compare(created(b), created(a)));
        return out;
    }

    /** an order as the app's ExceptionDelivery row */
    private static JsonObject row(StubServer.Req req, JsonObject o) {
        JsonObject r = o.deepCopy();
        r.addProperty("expressState", state(o));
        r.addProperty("datePuton", date(created(o)));
        r.addProperty("dateCreate", date(created(o)));
        long over = System.currentTimeMillis() - created(o) - State.seed.get("overdueDays").getAsLong() * DAY;
        r.addProperty("overdueDay", tab(o) == 3 ? over / DAY + 1 : 0);
        r.addProperty("logoUrl", "http://" + req.header("Host") + "/com/" + o.get("comId").getAsString() + ".png");
        return r;
    }

    private static JsonObject pageOf(StubServer.Req req, List<JsonObject> rows) {
        JsonObject page = StubServer.pageResult(rows, req.num("pageNum", 1), req.num("pageSize", 20));
        page.addProperty("code", 0);
        return page;
    }

    /** the courier's order named by expressOrderId (path or field) */
    private static JsonObject order(StubServer.Req req) {
        String id = req.str("expressOrderId");
        for (JsonObject o : mine(req, o -> o.get("expressOrderId").getAsString().equals(id))) {
            return o;
        }
        throw new StubServer.Fail(1, "运单不存在");
    }

    private static List<JsonObject> byIds(StubServer.Req req) {
        List<String> ids = req.all("expressOrderIds");
        List<JsonObject> out = mine(req, o -> ids.contains(o.get("expressOrderId").getAsString()));
        if (out.isEmpty()) {
            throw new StubServer.Fail(1, "请选择运单");
        }
        return out;
    }

    private static JsonObject setPhone(StubServer.Req req) {
        JsonObject o = order(req);
        String phone = req.str("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new StubServer.Fail(1, "手机号码不正确");
        }
        log(o, "修改", "收件人手机号由" + o.get("phone").getAsString() + "改为" + phone);
        o.addProperty("phone", phone);
        return StubServer.ok();
    }

    /** sends the pickup code again: a new SMS record, the notice counts as sent */
    private static JsonObject resend(StubServer.Req req) {
        for (JsonObject o : byIds(req)) {
            if (tab(o) != 1 && tab(o) != 3) {
                throw new StubServer.Fail(1, o.get("expressId").getAsString() + "已出柜，无法重发");
            }
            JsonObject m = new JsonObject();
            m.add("expressOrderId", o.get("expressOrderId"));
            m.add("expressPhone", o.get("phone"));
            m.addProperty("msgContent", "【取件通知】您的快递" + o.get("expressId").getAsString() + "已到"
                    + o.get("cabinetName").getAsString() + "，取件码" + (o.has("keycode") ? o.get("keycode").getAsString() : ""));
            m.addProperty("sendTime", System.currentTimeMillis());
            m.addProperty("sendStatus", 1);
            m.addProperty("ackStatus", 1);
            m.addProperty("ackTime", System.currentTimeMillis());
            m.addProperty("sendType", 0);
            State.list("cabinetMsgs").add(m);
            o.addProperty("msgStatus", 1);
            clear(o, 1, "重发取件通知");
        }
        return StubServer.ok();
    }

    /** opens the box remotely and takes the parcel back: the box is free again */
    private static JsonObject withdraw(StubServer.Req req) {
        JsonObject o = order(req);
        if (tab(o) != 1 && tab(o) != 3) {
            throw new StubServer.Fail(1, "包裹已出柜，无法撤回");
        }
        o.addProperty("expressState", "2");
        o.addProperty("finishTime", System.currentTimeMillis());
        for (JsonObject box : CabinetRoutes.boxes(o.get("cabinetId").getAsInt())) {
            if (box.get("boxNo").equals(o.get("boxNo"))) {
                box.addProperty("status", "0");
            }
        }
        clear(o, exception(o), "远程开柜撤件");
        if (State.courierOf(req).get("courierRevokeNoticeConfigType").getAsInt() != 0) {
            log(o, "通知", "已向收件人发送撤回通知");
        }
        return StubServer.ok();
    }

    private static JsonObject favourite(JsonObject courier, String cabinetId) {
        for (JsonObject f : State.list("collectedCabinets")) {
            if (f.get("cabinetCourierId").equals(courier.get("cabinetCourierId")) && f.get("cabinetId").getAsString().equals(cabinetId)) {
                return f;
            }
        }
        return null;
    }

    /** ends an exception of the given type (if the order has it) and logs the step */
    private static void clear(JsonObject o, int type, String what) {
        if (type > 0 && exception(o) == type) {
            o.remove("exceptionType");
        }
        log(o, "处理", what);
    }

    private static void log(JsonObject o, String type, String content) {
        State.list("cabinetOrderLogs").add(logOf(o, System.currentTimeMillis(), type, content));
    }

    private static JsonObject logOf(JsonObject o, long time, String type, String content) {
        JsonObject l = new JsonObject();
        l.add("expressOrderId", o.get("expressOrderId"));
        l.addProperty("operateType", type);
        l.addProperty("operateContent", content);
        l.addProperty("operateRole", "快递员");
        l.addProperty("operateTime", time);
        return l;
    }

    /** the order's first notice (from the order) and every resent one */
    private static List<JsonObject> msgs(StubServer.Req req) {
        String id = req.str("outSmsNo");
        JsonObject o = null;
        for (JsonObject x : mine(req, x -> x.get("expressOrderId").getAsString().equals(id))) {
            o = x;
        }
        List<JsonObject> out = new ArrayList<>();
        if (o != null) {
            int status = o.has("msgStatus") ? o.get("msgStatus").getAsInt() : 1;
            JsonObject m = new JsonObject();
            m.add("expressPhone", o.get("phone"));
            m.addProperty("msgContent", "【取件通知】您的快递" + o.get("expressId").getAsString() + "已到"
                    + o.get("cabinetName").getAsString());
            m.addProperty("sendTime", created(o));
            m.addProperty("sendStatus", status == 2 ? -1 : 1);
            m.addProperty("ackStatus", status == 2 ? 0 : 1);
            m.addProperty("ackTime", created(o));
            m.addProperty("ackMark", status == 2 ? "空号或停机" : "");
            m.addProperty("sendType", 0);
            out.add(m);
            for (JsonObject x : State.list("cabinetMsgs")) {
                if (x.get("expressOrderId").getAsString().equals(id)) {
                    out.add(x);
                }
            }
        }
        return StubServer.page(out, req.num("pageNum", 1), req.num("pageSize", 20));
    }

    private static JsonObject detail(StubServer.Req req, JsonObject o) {
        JsonObject d = HomeRoutes.copy(o, "expressOrderId", "cabinetId", "cabinetName", "comId", "comName", "expressId",
                "phone", "boxNo", "msgType", "msgStatus", "keycode", "msgSendMode", "backSheetPhoto", "outboundPhoto");
        int tab = tab(o);
        String[] states = {"CANCEL", "WAITTAKE", "2".equals(state(o)) ? "WITHDRAW" : "TAKEN", "OVERDUE"};
        String[] descs = {"已取消", "待取件", "2".equals(state(o)) ? "已撤回" : "已签收", "已逾期"};
        d.addProperty("state", states[tab]);
        d.addProperty("stateDesc", descs[tab]);
        d.add("realPhone", o.get("phone"));
        d.addProperty("datePuton", created(o));
        d.addProperty(states[tab].equals("WITHDRAW") ? "dateBack" : "datePulloff", tab == 2 ? finished(o) : 0);
        d.addProperty("boxCodeDesc", tab == 1 || tab == 3 ? "有效" : "已失效");
        d.addProperty("industrySmsCode", "0");
        d.addProperty("deliveryType", 20);
        d.addProperty("expressUploadDesc", o.has("signState") ? o.get("signState").getAsString() : "推送成功");
        JsonObject cab = State.find("cabinets", "cabinetId", o.get("cabinetId"));
        d.add("boxShowFlag", cab.get("boxShowFlag"));
        int fee = 0;
        for (JsonObject box : CabinetRoutes.boxes(o.get("cabinetId").getAsInt())) {
            if (box.get("boxNo").equals(o.get("boxNo"))) {
                fee = cab.getAsJsonArray("prices").get(box.get("type").getAsInt()).getAsInt();
            }
        }
        d.addProperty("expressIncome", fee);
        for (String photo : new String[]{"backSheetPhoto", "outboundPhoto"}) {
            JsonElement p = d.get(photo);
            if (p != null && !p.isJsonNull()) {
                d.addProperty(photo, "http://" + req.header("Host") + p.getAsString());
            }
        }
        return d;
    }

    private static List<JsonObject> logistics(StubServer.Req req, int lanShouState) {
        JsonObject c = State.courierOf(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : State.list("logisticsOrders")) {
            int state = o.get("expressState").getAsInt();
            int tab = state == 7 ? 1 : state >= 4 && state <= 6 || state == 11 ? 0 : 2;
            if (o.get("memberId").getAsString().equals(c.get("cabinetCourierId").getAsString()) && tab == lanShouState) {
                out.add(o);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return out;
    }

    private static JsonObject logisticsOrder(StubServer.Req req) {
        JsonObject o = State.find("logisticsOrders", "id", req.str("id"));
        if (o == null || !o.get("memberId").getAsString().equals(State.courierOf(req).get("cabinetCourierId").getAsString())) {
            throw new StubServer.Fail(1, "订单不存在");
        }
        return o;
    }

    private static JsonObject logisticsStep(StubServer.Req req, int state, String flow) {
        JsonObject o = logisticsOrder(req);
        if (o.get("expressState").getAsInt() != 7) {
            throw new StubServer.Fail(1, "订单当前状态不能操作");
        }
        o.addProperty("expressState", state);
        JsonObject f = new JsonObject();
        f.addProperty("content", flow);
        f.addProperty("createDate", System.currentTimeMillis());
        o.getAsJsonArray("flows").add(f);
        return StubServer.ok();
    }
}
