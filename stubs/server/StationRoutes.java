package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in, station check-in: stations, fees, the batch number, check-in with the station fee,
 * refused batches, the site blacklist and the waybill lookups of the scan screen (steward express/*,
 * other/synchroSiteBlack; ROOT /channel/express/getPhone, smsForwardSend, recognitionExpress, v2/special;
 * /site/business/site/express/notice/config; DELETE /site/business/steward/express/del/express/batch,
 * PUT /site/business/v2/site/receive/modifyExpress). Station records are StationRecordRoutes'.
 * A check-in adds State "siteExpresses" {expressId, expressCode, siteId, siteName, siteCourierId,
 * expressSeq, expressType 1, expressStatus (ExpressStatusUtil codes: 1 入站, 2 待接收, 3 小站拒接,
 * 4 待自提, 5.. done, 7 放弃投递), createTime ms, msgSendStatus (2 failed), pushStatus (< 0 upload failed),
 * customerPhone, customerAddress, expressCompanyId, companyName, msgSendType} with status 2; a batch is the
 * parcels of one expressSeq, and its parcels the station refused (3, reason in refuseInfo) come back in
 * getRefuseBatchList. The station fee (stations' siteFee, yuan a parcel) is taken from the courier's
 * "balance" (fen) and recorded in "accountJournal" {accountId, amount (fen, negative = charge),
 * type (1 投件扣款), businessType, time ms, batchId (expressSeq), remark}. A station's daily limit is its
 * dailyLimit, a price change its adjustTime; blocked recipients are "siteBlacks" {siteId, userPhone,
 * status "1", updateTime ms}.
 */
public class StationRoutes {

    static void register() {
        // recent: stations the courier checked into, latest first; near: the others within 3 km
        StubServer.steward("express/getRecentAndNearSites", req -> {
            JsonObject c = State.courierOf(req);
            List<JsonObject> parcels = new ArrayList<>();
            for (JsonObject e : State.list("siteExpresses")) {
                if (HomeRoutes.mine(e, c)) {
                    parcels.add(e);
                }
            }
            parcels.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            JsonArray recent = new JsonArray(), near = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonObject e : parcels) {
                if (seen.add(e.get("siteId").getAsString())) {
                    recent.add(State.find("stations", "siteId", e.get("siteId").getAsString()));
                }
            }
            int newCount = 0;
            String lng = req.str("siteLongitude"), lat = req.str("siteLatitude");
            for (JsonObject s : State.list("stations")) {
                if (lat != null && lng != null && !seen.contains(s.get("siteId").getAsString()) && km(s,
                        Double.parseDouble(lat), Double.parseDouble(lng)) <= 3) {
                    near.add(s);
                    newCount += s.has("isNew") && s.get("isNew").getAsInt() == 1 ? 1 : 0;
                }
            }
            JsonObject o = new JsonObject();
            o.add("recentSiteList", recent);
            o.add("nearSiteList", near);
            o.addProperty("newSiteCount", newCount);
            return o;
        });
        // by name, in the city of areaId
        StubServer.steward("express/getSitesByName", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : State.list("stations")) {
                if (s.get("siteName").getAsString().contains(req.str("siteName"))
                        && s.get("areaId").getAsInt() / 100 == req.num("areaId", 0) / 100) {
                    out.add(s);
                }
            }
            return out;
        });
        StubServer.steward("express/getSiteFee", req -> station(req).get("siteFee"));
        StubServer.steward("express/getSiteAdjustInfo", req -> {
            JsonObject s = station(req);
            return s.has("adjustTime") ? HomeRoutes.copy(s, "siteId", "siteFee", "adjustTime") : null;
        });
        // parcels the station can still take today, -1 = no limit
        StubServer.steward("express/getSiteExpressCount", req -> {
            JsonObject s = station(req);
            return new JsonPrimitive(s.has("dailyLimit") ? Math.max(0, s.get("dailyLimit").getAsInt()
                    - today(s.get("siteId").getAsString())) : -1);
        });
        // 1 = the balance covers expressCount parcels at the station's fee
        StubServer.steward("express/checkAccount", req -> new JsonPrimitive(
                State.courierOf(req).get("balance").getAsLong() >= fen(station(req), req.num("expressCount", 0)) ? 1 : 0));
        StubServer.steward("express/getBatchNum", req -> new JsonPrimitive(
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + State.nextId()));
        StubServer.steward("express/immediatelyDelivery", req -> checkIn(req));
        StubServer.steward("express/fastAddExpressList", req -> checkIn(req));
        // gives up the refused parcels of a batch: they become 放弃投递
        StubServer.steward("express/cancelBatch", req -> {
            for (JsonObject e : refused(req)) {
                e.addProperty("expressStatus", 7);
            }
            return null;
        });
        StubServer.steward("express/getBatchExpressInfoList", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : refused(req)) {
                JsonObject r = HomeRoutes.copy(e, "expressSeq", "expressId", "expressCode", "expressCompanyId",
                        "customerPhone", "customerAddress");
                r.add("smsSendType", e.get("msgSendType"));
                out.add(r);
            }
            return out;
        });
        // batches with parcels the station refused, latest first (deliveryStatus 4 拒收); pageNum is the first row (from 1)
        StubServer.steward("express/getRefuseBatchList", req -> {
            JsonObject c = State.courierOf(req);
            Map<String, JsonObject> batches = new LinkedHashMap<>();
            for (JsonObject e : State.list("siteExpresses")) {
                if (HomeRoutes.mine(e, c) && e.get("expressStatus").getAsInt() == 3
                        && (req.str("siteId") == null || req.str("siteId").equals(e.get("siteId").getAsString()))) {
                    JsonObject b = batches.computeIfAbsent(e.get("expressSeq").getAsString(), k -> {
                        JsonObject n = HomeRoutes.copy(e, "siteId", "expressSeq", "refuseInfo");
                        n.add("siteName", State.find("stations", "siteId", e.get("siteId").getAsString()).get("siteName"));
                        n.addProperty("deliveryStatus", 4);
                        n.addProperty("checkinType", 1);
                        n.addProperty("createTime", time(e.get("createTime")));
                        n.addProperty("updateTime", time(e.get("createTime")));
                        n.addProperty("expressCount", 0);
                        return n;
                    });
                    b.addProperty("expressCount", b.get("expressCount").getAsInt() + 1);
                }
            }
            List<JsonObject> all = new ArrayList<>(batches.values());
            Collections.reverse(all);
            int from = Math.min(all.size(), Math.max(req.num("pageNum", 1), 1) - 1);
            return StubServer.GSON.toJsonTree(all.subList(from, Math.min(all.size(), from + req.num("count", 10))));
        });
        // type "1" one station, "2" all; entries changed after lastSyncTime (ms)
        StubServer.steward("other/synchroSiteBlack", req -> {
            String since = req.str("lastSyncTime");
            JsonArray list = new JsonArray();
            for (JsonObject b : State.list("siteBlacks")) {
                if (("2".equals(req.str("type")) || b.get("siteId").getAsString().equals(req.str("siteId")))
                        && (since == null || since.isEmpty() || b.get("updateTime").getAsLong() > Long.parseLong(since))) {
                    list.add(b);
                }
            }
            JsonObject o = new JsonObject();
            o.add("siteBlackList", list);
            o.addProperty("syncTime", String.valueOf(System.currentTimeMillis()));
            return o;
        });
        // the phone a waybill was checked in with before
        StubServer.route("GET", "/channel/express/getPhone", req -> {
            JsonObject e = State.find("siteExpresses", "expressCode", req.str("expressCode"));
            JsonObject d = new JsonObject();
            d.add("customerPhone", e == null ? null : e.get("customerPhone"));
            d.addProperty("expressCode", req.str("expressCode"));
            return StubServer.ok("data", d);
        });
        // the company whose waybill rule matches
        StubServer.route("POST", "/channel/express/recognitionExpress", req -> {
            JsonObject d = new JsonObject();
            for (JsonObject co : State.list("companies")) {
                if (req.str("expressCode").matches(co.get("regularStr").getAsString())) {
                    d.add("company", HomeRoutes.copy(co, "expressCompanyId", "companyName"));
                    d.getAsJsonObject("company").add("boxId", co.get("expressCompanyId")); // the cabinet's company id
                }
            }
            return StubServer.ok("data", d);
        });
        // waybills listed in State "specialExpresses" {expressCode, specialExpressDesc, confirmInStore}
        StubServer.route("POST", "/channel/express/v2/special", req -> {
            JsonObject sp = State.find("specialExpresses", "expressCode", req.str("expressCode"));
            JsonObject d = sp == null ? new JsonObject() : HomeRoutes.copy(sp, "specialExpressDesc", "confirmInStore");
            d.addProperty("specialExpress", sp != null);
            return StubServer.ok("data", d);
        });
        // SMS forwarding: only for stations with mainSmsForwardSwitch 1 and a known recipient
        StubServer.route("GET", "/channel/express/smsForwardSend", req -> {
            JsonObject s = State.find("stations", "siteId", req.str("siteId"));
            JsonObject e = State.find("siteExpresses", "expressCode", req.str("expressCode"));
            if (e == null || s == null || !s.has("mainSmsForwardSwitch") || s.get("mainSmsForwardSwitch").getAsInt() != 1) {
                return StubServer.ok("data", null);
            }
            JsonObject d = HomeRoutes.copy(e, "customerPhone", "expressCode");
            d.addProperty("msgType", 1);
            return StubServer.ok("data", d);
        });
        StubServer.route("GET", "/site/business/site/express/notice/config", req -> {
            JsonObject o = HomeRoutes.copy(station(req), "siteId", "mainSmsForwardSwitch", "pddSmsForwarding",
                    "ztoSmsForwarding");
            o.addProperty("code", 0);
            o.addProperty("msg", "成功");
            return o;
        });
        // a parcel taken out of a refused batch
        StubServer.route("DELETE", "/site/business/steward/express/del/express/batch", req -> {
            for (JsonElement id : req.body.getAsJsonArray("expressIds")) {
                State.find("siteExpresses", "expressId", id.getAsString()).addProperty("expressStatus", 7);
            }
            return StubServer.ok();
        });
        StubServer.route("PUT", "/site/business/v2/site/receive/modifyExpress", req -> {
            JsonObject e = State.find("siteExpresses", "expressId", req.str("expressId"));
            if (e == null) {
                throw new StubServer.Fail(1, "快件不存在");
            }
            for (String f : new String[]{"customerAddress", "customerPhone", "expressCode", "expressCompanyId"}) {
                e.addProperty(f, req.str(f));
            }
            return StubServer.ok();
        });
    }

    /**
     * The parcels of expressList (objects, or waybill strings for the fast type 2) go to the station
     * as one batch; each answers {expressCode, resultCode (1 failed), resultMsg}. The station fee of
     * the accepted ones is charged.
     */
    private static JsonElement checkIn(StubServer.Req req) {
        JsonObject c = State.courierOf(req), s = station(req);
        String siteId = s.get("siteId").getAsString(), seq = req.str("expressSeq");
        int room = s.has("dailyLimit") ? s.get("dailyLimit").getAsInt() - today(siteId) : Integer.MAX_VALUE;
        List<JsonObject> ok = new ArrayList<>();
        Set<String> codes = new HashSet<>();
        JsonArray results = new JsonArray();
        for (JsonElement item : req.body.getAsJsonArray("expressList")) {
            JsonObject e = item.isJsonObject() ? item.getAsJsonObject() : new JsonObject();
            String code = item.isJsonObject() ? e.get("expressCode").getAsString() : item.getAsString();
            String phone = e.has("customerPhone") ? e.get("customerPhone").getAsString() : "";
            String msg = null;
            for (JsonObject b : State.list("siteBlacks")) {
                msg = b.get("siteId").getAsString().equals(siteId) && b.get("userPhone").getAsString().equals(phone)
                        && "1".equals(b.get("status").getAsString()) ? "该站点拒绝接收此用户快件" : msg;
            }
            for (JsonObject old : State.list("siteExpresses")) {
                int st = old.get("expressStatus").getAsInt();
                msg = old.get("expressCode").getAsString().equals(code) && (st == 1 || st == 2 || st == 4)
                        ? "运单已存在" : msg;
            }
            msg = msg == null && !codes.add(code) ? "运单已存在" : msg == null && ok.size() >= room ? "站点今日收件已满" : msg;
            JsonObject r = new JsonObject();
            r.addProperty("expressCode", code);
            r.addProperty("resultCode", msg == null ? 0 : 1);
            r.addProperty("resultMsg", msg == null ? "成功" : msg);
            results.add(r);
            if (msg == null) {
                JsonObject co = State.find("companies", "expressCompanyId", e.has("expressCompanyId")
                        ? e.get("expressCompanyId").getAsString() : req.str("expressCompanyId"));
                JsonObject p = new JsonObject();
                p.addProperty("expressId", String.valueOf(State.nextId()));
                p.addProperty("expressCode", code);
                p.addProperty("siteId", siteId);
                p.add("siteName", s.get("siteName"));
                p.add("siteCourierId", c.get("siteCourierId"));
                p.addProperty("expressSeq", seq);
                p.addProperty("expressType", 1);
                p.addProperty("expressStatus", 2);
                p.addProperty("createTime", System.currentTimeMillis());
                p.addProperty("msgSendStatus", 0);
                p.addProperty("pushStatus", 0);
                p.addProperty("customerPhone", phone);
                p.add("customerAddress", e.get("customerAddress"));
                p.add("expressCompanyId", co == null ? null : co.get("expressCompanyId"));
                p.add("companyName", co == null ? null : co.get("companyName"));
                p.add("msgSendType", e.get("smsSendType"));
                ok.add(p);
            }
        }
        long fee = fen(s, ok.size());
        if (ok.isEmpty()) {
            return results;
        }
        if (c.get("balance").getAsLong() < fee) {
            throw new StubServer.Fail(2001, "账户余额不足");
        }
        State.list("siteExpresses").addAll(ok);
        long now = System.currentTimeMillis();
        c.addProperty("balance", c.get("balance").getAsLong() - fee);
        JsonObject j = new JsonObject();
        j.add("accountId", c.get("accountId"));
        j.addProperty("amount", -fee);
        j.addProperty("type", 1);
        j.addProperty("businessType", "SITE_EXPRESS_ORDER_DELIVERY");
        j.addProperty("time", now);
        j.addProperty("batchId", seq);
        j.addProperty("remark", "向" + s.get("siteName").getAsString() + "投递" + ok.size() + "件");
        State.list("accountJournal").add(j);
        return results;
    }

    private static JsonObject station(StubServer.Req req) {
        JsonObject s = State.find("stations", "siteId", req.str("siteId"));
        if (s == null) {
            throw new StubServer.Fail(1, "站点不存在");
        }
        return s;
    }

    /** the courier's parcels of batch expressSeq the station refused */
    private static List<JsonObject> refused(StubServer.Req req) {
        JsonObject c = State.courierOf(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : State.list("siteExpresses")) {
            if (HomeRoutes.mine(e, c) && e.get("expressSeq").getAsString().equals(req.str("expressSeq"))
                    && e.get("expressStatus").getAsInt() == 3) {
                out.add(e);
            }
        }
        return out;
    }

    /** the station fee of n parcels in fen */
    private static long fen(JsonObject station, int n) {
        return new BigDecimal(station.get("siteFee").getAsString()).movePointRight(2).longValue() * n;
    }

    /** parcels checked into the station today and still there */
    private static int today(String siteId) {
        int n = 0;
        for (JsonObject e : State.list("siteExpresses")) {
            n += e.get("siteId").getAsString().equals(siteId) && e.get("createTime").getAsLong() >= HomeRoutes.today()
                    && e.get("expressStatus").getAsInt() != 7 ? 1 : 0;
        }
        return n;
    }

    private static double km(JsonObject s, double lat, double lng) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(s.get("siteLatitude").getAsDouble());
        double dLng = Math.toRadians(s.get("siteLongitude").getAsDouble() - lng);
        return 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLng)));
    }

    private static String time(JsonElement ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms.getAsLong()));
    }
}
