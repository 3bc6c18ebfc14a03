package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in, cabinet area: cabinets, boxes, delivery orders, records, exceptions.
 * Served now: the recent cabinets of the home screen.
 * To add (backend.md §3): DLV GET /deliverer/cabinet/deliverable, /deliverer/cabinet/prices/whitelist/,
 * /deliverer/cabinet/{cabinetId}/box/data, /deliverer/cabinet/{id}/box/info, /deliverer/express/box/info,
 * /deliverer/express/cabinet/box/list, /deliverer/express/cabinet/cabinet/option/item/{id},
 * /deliverer/express/order/batch/id; CAB GET /quick/delivery/cabinet/info (cabinetId+code or
 * cabinetIdEnc), POST /courier/express/order/resource/upload; CRR (/courier/...) balance check
 * courier/acct/balanceCheck, exception/getCount, exception/list, express/order/overdue/count,
 * expressOrders/count, expressOrders/findAll/list, expressOrders/list, expressOrders/regain/deliver/sms,
 * expressOrders/send/detail, expressOrders/{id}/log/list, v1.0.1/cabinet/empty, collected-cabinet
 * (POST/DELETE), the form POSTs exception/channel/resend, exception/express/withdraw,
 * exception/get/cabinet, exception/ignore, exception/msg/resend, exception/msg/update/phone,
 * exception/notice/ignore, exception/update/com, expressOrders/express/withdraw,
 * expressOrders/msg/resend, expressOrders/regain/deliver, expressOrders/update/phone;
 * ROOT GET /courier/express/order/{expressOrderId}; CFG GET
 * /merchant/merchant/function/switch/express/channel/sms/cabinet; ABS GET /channel/express/info;
 * ROOT /channel/express/getPhone, /channel/express/smsForwardSend, POST /channel/express/recognitionExpress,
 * /channel/express/v2/special; EBOX GET/POST /ebox/business/express/member/revoke/notice/config/info|set
 * (withdraw setting); ROOT GET /basics/v1.0/qiniu/token {token, domainUrl} (in-store photos); the
 * WebSocket commands in CabinetSocket. Orders go in State "cabinetOrders"
 * {expressOrderId, cabinetId, cabinetCourierId, boxNo, expressId, phone, comId, state, createTime, ...}.
 */
public class CabinetRoutes {

    /** box type (GridBean.type / BoxInfo.type) -> the Cabinet bean's item name */
    private static final String[] ITEMS = {"smallItem", "mediumItem", "largeItem", "tinyItem", "flatItem", "squareItem"};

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
    }

    /** a cabinet as the app's Cabinet bean: seed fields plus per-type counts and prices of its boxes */
    static JsonObject cabinet(JsonObject cab) {
        JsonObject o = HomeRoutes.copy(cab, "cabinetId", "cabinetName", "address", "bluetoothMac", "overdueOn",
                "overdueFlag", "boxShowFlag", "remoteDeliverVersion", "remoteBatchDeliverVersion");
        JsonArray prices = cab.getAsJsonArray("prices");
        for (int type = 0; type < ITEMS.length; type++) {
            int all = 0, free = 0;
            for (JsonObject box : State.list("boxes")) {
                if (box.get("cabinetId").equals(cab.get("cabinetId")) && box.get("type").getAsInt() == type) {
                    all++;
                    free += "0".equals(box.get("status").getAsString()) ? 1 : 0;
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
}
