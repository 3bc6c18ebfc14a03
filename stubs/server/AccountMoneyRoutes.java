package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Backend stand-in, money area: balance, statements and their details, recharge rules, pay orders
 * and their status. The balance is the courier record's "balance" (fen). Every charge or credit is a
 * line of "accountJournal" {accountId, amount (fen, negative = charge), type (changeType: 0 充值,
 * 1 投件扣款, 2 退件退款, 3 拒收退款, 7 短信扣款, ...), businessType, time ms, orderId (a cabinet
 * expressOrderId or a station expressId), batchId (a station expressSeq or distributionSeq), remark};
 * the other areas' routes write the lines of what they charge. A recharge creates a "payOrders" record
 * {orderId, accountId, channelType, money (fen), qrContent, status, createTime}: there is no payment
 * provider here, so its status stays 0 (unpaid) and the balance doesn't change.
 */
public class AccountMoneyRoutes {

    static void register() {
        StubServer.route("GET", "/uacct_business/courier/acct/info", req -> {
            JsonObject d = new JsonObject();
            String balance = yuan(State.courierOf(req).get("balance").getAsLong());
            d.addProperty("balance", balance);
            d.addProperty("tyCoin", "0.00");
            d.addProperty("totalBalance", balance);
            return StubServer.ok("data", d);
        });
        // the account's lines, latest first, by changeCategory and changeType, page from 1 of count
        StubServer.route("GET", "/uacct_business/courier/acct/jour/list", req -> {
            String account = State.courierOf(req).get("accountId").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject j : State.list("accountJournal")) {
                if (str(j, "accountId").equals(account) && req.num("changeCategory", 0) == 0
                        && (req.str("changeType") == null || req.num("changeType", 0) == j.get("type").getAsInt())) {
                    rows.add(j);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject j) -> j.get("time").getAsLong()).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject j : StubServer.page(rows, req.num("page", 1), req.num("count", 0))) {
                JsonObject o = new JsonObject();
                o.addProperty("changeCategory", 0);
                o.add("changeType", j.get("type"));
                o.addProperty("changeRemark", str(j, "remark"));
                o.addProperty("changeAmounts", yuan(j.get("amount").getAsLong()));
                o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(j.get("time").getAsLong())));
                o.addProperty("eventId", str(j, "orderId"));
                o.addProperty("eventGroupId", str(j, "batchId"));
                o.addProperty("businessType", str(j, "businessType"));
                out.add(o);
            }
            return StubServer.ok("data", out);
        });
        // a station check-in batch: its parcels, the station's fee a parcel, parcels kept and given up (7)
        StubServer.route("GET", "/site/business/courier/express/order/batch/{batchId}", req -> {
            JsonObject c = State.courierOf(req);
            List<JsonObject> items = new ArrayList<>();
            int used = 0;
            JsonObject site = null;
            for (JsonObject e : State.list("siteExpresses")) {
                if (str(e, "expressSeq").equals(req.str("batchId")) && HomeRoutes.mine(e, c)) {
                    items.add(item(req, e.get("expressId"), e.get("expressCode"), e.get("expressCompanyId")));
                    used += e.get("expressStatus").getAsInt() == 7 ? 0 : 1;
                    site = State.find("stations", "siteId", str(e, "siteId"));
                }
            }
            if (site == null) {
                throw new StubServer.Fail(1, "批次不存在");
            }
            JsonObject batch = State.find("siteBatches", "expressSeq", req.str("batchId"));
            return StubServer.ok("total", items.size(), "checkinType", batch == null ? 0 : batch.get("checkinType").getAsInt(),
                    "deliveryUnitPrice", site.get("siteFee"), "usedCount", used, "unusedCount", items.size() - used, "expressItems", items);
        });
        StubServer.route("GET", "/site/business/courier/express/order/{expressOrderId}", req -> {
            JsonObject e = State.find("siteExpresses", "expressId", req.str("expressOrderId"));
            if (e == null) {
                throw new StubServer.Fail(1, "快件不存在");
            }
            JsonObject o = item(req, e.get("expressId"), e.get("expressCode"), e.get("expressCompanyId"));
            o.addProperty("code", 0);
            return o;
        });
        StubServer.route("GET", "/courier/express/order/{expressOrderId}", req -> {
            JsonObject o = State.find("cabinetOrders", "expressOrderId", req.str("expressOrderId"));
            if (o == null) {
                throw new StubServer.Fail(1, "订单不存在");
            }
            JsonObject i = item(req, o.get("expressOrderId"), o.get("expressId"), o.get("comId"));
            return StubServer.ok("expressId", o.get("expressId"), "expressCompanyId", o.get("comId"),
                    "comName", i.get("companyName"), "comLogoUrl", i.get("companyImg"));
        });
        StubServer.route("GET", "/site/business/v1/site/unified/msg/fee/{timestamp}", req ->
                StubServer.ok("msgUnifiedFee", State.seed.get("smsFee")));
        // the recharge activity of the courier's area (areaId 0: every area)
        StubServer.steward("center/getAccountInfo", req -> {
            for (JsonObject a : State.list("activities")) {
                if ("recharge".equals(str(a, "kind")) && (a.get("areaId").getAsInt() == 0 || str(a, "areaId").equals(req.str("areaId")))) {
                    return a;
                }
            }
            return new JsonObject();
        });
        StubServer.steward("pay/getBDPhone", req -> {
            JsonObject p = State.find("bdPhones", "areaId", req.str("areaId"));
            return StubServer.GSON.toJsonTree(p == null ? "" : str(p, "phone"));
        });
        // a channel's guide page (channelUrl) is on this host
        StubServer.steward("pay/getPaymentRule", req -> {
            JsonArray channels = State.seed.getAsJsonArray("payChannels").deepCopy();
            for (JsonElement ch : channels) {
                if (ch.getAsJsonObject().has("channelUrl")) {
                    ch.getAsJsonObject().addProperty("channelUrl", "http://" + req.header("Host") + str(ch.getAsJsonObject(), "channelUrl"));
                }
            }
            return data("channelList", channels);
        });
        StubServer.steward("pay/wechatpay", req -> {
            JsonObject o = order(req, 1);
            // Every field is built locally: appId from the account id, a fixed partnerId, the
            // order id as prepayId and nonceStr, and an md5 of the order JSON as sign. None of
            // them belongs to a real WeChat merchant order, unlike what a real pay backend would
            // return.
            return data("appId", "wx" + o.get("accountId").getAsString(), "partnerId", "1900000109", "prepayId", o.get("orderId"),
                    "packege", "Sign=WXPay", "nonceStr", o.get("orderId"), "timestamp", String.valueOf(o.get("createTime").getAsLong() / 1000), "sign", State.md5(o.toString()));
        });
        StubServer.steward("pay/alipay", req -> {
            JsonObject o = order(req, 2);
            // Unlike a real Alipay order string, this one carries no app_id or sign, only the
            // order id, the amount in yuan (such as 12.50 for 1250 fen) and a subject.
            return StubServer.GSON.toJsonTree("out_trade_no=" + o.get("orderId").getAsString() + "&total_amount=" + yuan(o.get("money").getAsLong()) + "&subject=账户充值");
        });
        StubServer.steward("pay/ccbpay", req -> {
            JsonObject o = order(req, 3);
            return data("prepayInfo", page(req, o), "orderId", o.get("orderId"));
        });
        StubServer.steward("pay/cmbpay", req -> {
            JsonObject o = order(req, 4);
            return data("jsonRequestUrl", page(req, o), "jsonRequestData", "{\"orderNo\":\"" + o.get("orderId").getAsString()
                    + "\",\"amount\":\"" + yuan(o.get("money").getAsLong()) + "\"}", "orderId", o.get("orderId"));
        });
        // the bank's pay page: no payment provider here, so the order stays unpaid
        for (String method : new String[]{"GET", "POST"}) {
            StubServer.route(method, "/pay/page/{orderId}", req -> StubServer.ok("orderId", req.str("orderId"), "status", 0, "msg", "暂无支付渠道，订单未支付"));
        }
        // -1 failed, 0 not paid yet, 1 paid
        StubServer.steward("pay/getStatus", req -> {
            JsonObject o = State.find("payOrders", "orderId", req.str("orderId"));
            if (o == null || !str(o, "accountId").equals(str(State.courierOf(req), "accountId"))) {
                throw new StubServer.Fail(1, "订单不存在");
            }
            return o.get("status");
        });
    }

    /** a new unpaid recharge order of money (yuan, more than 0) */
    private static JsonObject order(StubServer.Req req, int channelType) {
        BigDecimal money;
        try {
            money = new BigDecimal(req.str("money"));
        } catch (RuntimeException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0 || money.scale() > 2) {
            throw new StubServer.Fail(1, "充值金额不正确");
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", String.valueOf(State.nextId()));
        o.add("accountId", State.courierOf(req).get("accountId"));
        o.addProperty("channelType", channelType);
        o.addProperty("money", money.movePointRight(2).longValue());
        o.addProperty("qrContent", req.str("qrContent"));
        o.addProperty("status", 0);
        o.addProperty("createTime", System.currentTimeMillis());
        State.list("payOrders").add(o);
        return o;
    }

    /** a steward route's data object */
    private static JsonObject data(Object... keyValues) {
        JsonObject o = StubServer.ok(keyValues);
        o.remove("code");
        o.remove("msg");
        return o;
    }

    private static String page(StubServer.Req req, JsonObject order) {
        return "http://" + req.header("Host") + "/pay/page/" + order.get("orderId").getAsString();
    }

    /** an express row of a statement line's detail */
    private static JsonObject item(StubServer.Req req, JsonElement id, JsonElement code, JsonElement companyId) {
        JsonObject co = State.find("companies", "expressCompanyId", companyId.getAsString());
        JsonObject i = new JsonObject();
        i.add("expressId", id);
        i.add("expressCode", code);
        i.add("expressCompanyId", companyId);
        i.addProperty("companyName", str(co, "companyName"));
        i.addProperty("companyImg", co == null ? "" : "http://" + req.header("Host") + "/com/" + companyId.getAsString() + ".png");
        return i;
    }

    private static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }
}
