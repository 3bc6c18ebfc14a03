package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in, cabinet delivery area: cabinets (recent, nearby/search, by id,
 * by scanned code), their boxes, prices and whitelists, the overdue count, the balance check before
 * a delivery, the cabinet SMS config and the waybill lookup. Boxes are State "boxes" (status "0"
 * free, else the expressOrderId in it); delivery orders are State "cabinetOrders", created by the
 * WebSocket (CabinetSocket) with the record list's names: expressOrderId, cabinetId, cabinetName,
 * cabinetCourierId, boxNo, boxIndex, gridIndex, expressId, phone, comId, comName, keycode, msgType,
 * msgStatus (0 not notified, 1 notified), createTime (ms), expressState ("0" in the cabinet, "7"
 * cancelled), businessId.
 */
public class CabinetRoutes {

    /** box type (GridBean.type / BoxInfo.type) -> the Cabinet bean's item name and the type's name */
    private static final String[] ITEMS = {"smallItem", "mediumItem", "largeItem", "tinyItem", "flatItem", "squareItem"};
    static final String[] TYPE_NAMES = {"小箱", "中箱", "大箱", "微箱", "平板", "正方形"};
    private static final long DAY = 24 * 3600 * 1000L;

    static void register() {
        // cabinets the courier delivered to, latest first (pageNum/pageSize 0 = all)
        StubServer.route("GET", "/deliverer/express/cabinet/cabinet/option/recent/list", req -> {
            JsonObject c = State.courierOf(req);
            List<JsonObject> orders = new ArrayList<>(State.list("cabinetOrders"));
            orders.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            List<Integer> ids = new ArrayList<>();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : orders) {
                int id = o.get("cabinetId").getAsInt();
                if (o.get("cabinetCourierId").equals(c.get("cabinetCourierId")) && !ids.contains(id)) {
                    ids.add(id);
                    items.add(cabinet(State.find("cabinets", "cabinetId", id)));
                }
            }
            return StubServer.ok("cabinetItems", StubServer.page(items, req.num("pageNum", 0), req.num("pageSize", 0)));
        });
        // search: name or address contains it; else the cabinets within distance (m), nearest first
        StubServer.route("GET", "/deliverer/cabinet/deliverable", req -> {
            String search = req.str("search");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject cab : State.list("cabinets")) {
                JsonObject o = cabinet(cab);
                int d = distance(cab, req);
                o.addProperty("distance", d);
                if (search != null ? (cab.get("cabinetName").getAsString() + cab.get("address").getAsString()).contains(search)
                        : d <= req.num("distance", Integer.MAX_VALUE)) {
                    items.add(o);
                }
            }
            items.sort((a, b) -> a.get("distance").getAsInt() - b.get("distance").getAsInt());
            return StubServer.ok("cabinetItems", StubServer.page(items, req.num("pageNum", 1), req.num("pageSize", 0)));
        });
        StubServer.route("GET", "/deliverer/express/cabinet/cabinet/option/item/{id}", req ->
                StubServer.ok("data", cabinet(cab(req.str("id")))));
        // the cabinet's QR code: cabinetId + code, or cabinetIdEnc (the code alone)
        StubServer.route("GET", "/quick/delivery/cabinet/info", req -> {
            String code = req.str("cabinetIdEnc") != null ? req.str("cabinetIdEnc") : req.str("code");
            JsonObject cab = State.find("cabinets", "code", code);
            if (cab == null || (req.str("cabinetId") != null && !req.str("cabinetId").equals(cab.get("cabinetId").getAsString()))) {
                throw new StubServer.Fail(1, "无效的柜机二维码");
            }
            JsonObject o = cabinet(cab);
            o.addProperty("onlineStatus", 1);
            o.addProperty("code", 0);
            o.addProperty("msg", "成功");
            return o;
        });
        StubServer.route("GET", "/courier/express/order/overdue/count", req -> {
            JsonObject c = State.courierOf(req);
            int n = 0;
            for (JsonObject o : State.list("cabinetOrders")) {
                n += o.get("cabinetCourierId").equals(c.get("cabinetCourierId")) && o.get("cabinetId").getAsString().equals(req.str("cabinetId"))
                        && "0".equals(o.get("expressState").getAsString())
                        && o.get("createTime").getAsLong() < System.currentTimeMillis() - State.seed.get("overdueDays").getAsLong() * DAY ? 1 : 0;
            }
            return StubServer.ok("count", n);
        });
        // the boxes by cabinet number: {"1": [column 1 boxes top to bottom, column 2 ...]}
        StubServer.route("GET", "/deliverer/express/cabinet/box/list", req -> {
            JsonObject o = new JsonObject();
            o.add("1", columns(cab(req.str("cabinetId"))));
            return o;
        });
        StubServer.route("GET", "/deliverer/cabinet/{cabinetId}/box/data", req -> {
            JsonObject device = new JsonObject();
            device.addProperty("cabNo", 1);
            device.add("boxItems", columns(cab(req.str("cabinetId"))));
            JsonArray devices = new JsonArray();
            devices.add(device);
            return StubServer.ok("deviceItems", devices);
        });
        // price and free boxes of each type the cabinet has
        StubServer.route("GET", "/deliverer/cabinet/{id}/box/info", req -> {
            JsonObject cab = cabinet(cab(req.str("id")));
            JsonArray items = new JsonArray();
            for (int type = 0; type < ITEMS.length; type++) {
                JsonObject item = cab.getAsJsonObject(ITEMS[type]);
                if (item.get("allCount").getAsInt() > 0) {
                    JsonObject i = new JsonObject();
                    i.addProperty("type", type);
                    i.addProperty("typeName", TYPE_NAMES[type]);
                    i.add("price", item.get("price"));
                    i.add("usableCount", item.get("usefulCount"));
                    items.add(i);
                }
            }
            return StubServer.ok("isInBookingWhiteList", false, "isInPriceWhiteList", false, "boxItems", items);
        });
        StubServer.route("GET", "/deliverer/express/box/info", req -> {
            for (JsonObject box : State.list("boxes")) {
                if (box.get("cabinetId").getAsString().equals(req.str("cabinetId")) && boxCode(box).equals(req.str("boxCode"))) {
                    return StubServer.ok("boxCode", boxCode(box), "boxNo", box.get("boxNo"), "boxName", gridName(box),
                            "cabinetNo", box.get("cabNo"), "boxType", box.get("type"), "boxMac", "");
                }
            }
            throw new StubServer.Fail(1, "格口不存在");
        });
        StubServer.route("GET", "/deliverer/cabinet/prices/whitelist/", req -> StubServer.ok("isInWhiteList", false));
        // a delivery may start while the balance (fen) covers the box price
        StubServer.route("GET", "/courier/courier/acct/balanceCheck", req -> {
            JsonObject c = State.courierOf(req);
            int balance = c.get("balance").getAsInt();
            if (balance < req.num("boxAmount", 0)) {
                throw new StubServer.Fail(1, "余额不足，请先充值");
            }
            JsonObject d = new JsonObject();
            d.addProperty("balance", balance / 100.0);
            d.addProperty("tyCoin", 0);
            d.addProperty("totalBalance", balance / 100.0);
            return StubServer.ok("data", d);
        });
        // SMS undertaking of the cabinet's site: the seed cabinet's smsUndertake
        StubServer.route("GET", "/merchant/merchant/function/switch/express/channel/sms/cabinet", req -> {
            JsonObject cab = cab(req.str("siteId"));
            JsonObject d = new JsonObject();
            d.addProperty("status", cab.has("smsUndertake") && cab.get("smsUndertake").getAsBoolean());
            return StubServer.ok("data", d);
        });
        // the recipient of a waybill delivered before (latest order)
        StubServer.route("GET", "/channel/express/info", req -> {
            JsonObject last = null;
            for (JsonObject o : State.list("cabinetOrders")) {
                last = o.get("expressId").getAsString().equals(req.str("expressCode")) ? o : last;
            }
            JsonObject d = new JsonObject();
            d.add("customerPhone", last == null ? null : last.get("phone"));
            d.addProperty("msgType", 0);
            return StubServer.ok("data", d);
        });
    }

    static JsonObject cab(String cabinetId) {
        JsonObject cab = State.find("cabinets", "cabinetId", cabinetId);
        if (cab == null) {
            throw new StubServer.Fail(1, "柜机不存在");
        }
        return cab;
    }

    /** a cabinet as the app's Cabinet bean: seed fields plus per-type counts and prices of its boxes */
    static JsonObject cabinet(JsonObject cab) {
        JsonObject o = HomeRoutes.copy(cab, "cabinetId", "cabinetName", "address", "bluetoothMac", "overdueOn",
                "overdueFlag", "boxShowFlag", "remoteDeliverVersion", "remoteBatchDeliverVersion");
        JsonArray prices = cab.getAsJsonArray("prices");
        for (int type = 0; type < ITEMS.length; type++) {
            int all = 0, free = 0;
            for (JsonObject box : boxes(cab.get("cabinetId").getAsInt())) {
                if (box.get("type").getAsInt() == type) {
                    all++;
                    free += free(box) ? 1 : 0;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("allCount", all);
            item.addProperty("price", prices.get(type).getAsInt());
            item.addProperty("usefulCount", free);
            o.add(ITEMS[type], item);
        }
        return o;
    }

    static List<JsonObject> boxes(int cabinetId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject box : State.list("boxes")) {
            if (box.get("cabinetId").getAsInt() == cabinetId) {
                out.add(box);
            }
        }
        return out;
    }

    static boolean free(JsonObject box) {
        return "0".equals(box.get("status").getAsString());
    }

    static String boxCode(JsonObject box) {
        return box.get("boxIndex").getAsInt() + "-" + box.get("gridIndex").getAsInt();
    }

    static String gridName(JsonObject box) {
        return box.get("columnNo").getAsInt() + "列" + box.get("rowNo").getAsInt() + "号";
    }

    /** the cabinet's boxes as GridBean columns, top to bottom */
    private static JsonArray columns(JsonObject cab) {
        JsonArray columns = new JsonArray();
        for (JsonObject box : boxes(cab.get("cabinetId").getAsInt())) {
            int col = box.get("columnNo").getAsInt();
            while (columns.size() < col) {
                columns.add(new JsonArray());
            }
            JsonObject g = HomeRoutes.copy(box, "boxNo", "cabNo", "type", "rowNo", "columnNo");
            g.addProperty("boxCode", boxCode(box));
            g.addProperty("status", free(box) ? "noUsed" : "used");
            g.addProperty("bookingFlag", 0);
            columns.get(col - 1).getAsJsonArray().add(g);
        }
        return columns;
    }

    /** metres between the cabinet and the request's latitude/longitude (0 when not given) */
    private static int distance(JsonObject cab, StubServer.Req req) {
        if (req.str("latitude") == null || req.str("longitude") == null) {
            return 0;
        }
        double lat1 = Math.toRadians(cab.get("latitude").getAsDouble()), lat2 = Math.toRadians(Double.parseDouble(req.str("latitude")));
        double dLng = Math.toRadians(cab.get("longitude").getAsDouble() - Double.parseDouble(req.str("longitude")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) (2 * 6371000 * Math.asin(Math.sqrt(a)));
    }
}
