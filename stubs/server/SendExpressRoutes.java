/*
 * Registers steward handlers that list, page and change the calling courier's State
 * "sendExpresses" records; State.courierOf resolves that courier on each call. Every list handler
 * filters through sorted, which keeps one sendStatus, optionally one siteId, and orders by
 * sendTime. Results then go through page, where hasNextPage compares pageNum times ten with the
 * row count. Batches group by siteId plus expressSeq, while getBatchDetailList matches expressSeq
 * alone. refuseReceive checks every listed id before changing any, so one unknown, foreign or
 * already handled parcel leaves the request without effect; otherwise each parcel gets status 2 or
 * 3 and a new stream entry in front.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, send-express hand-over (实名登记): parcels customers send at a station
 * ("sendExpresses": sender registered by real name, one expressSeq per sender's batch at a site)
 * wait for the courier (sendStatus 1), who receives (2) or refuses (3) them; received ones are his
 * records. Each parcel's "streams" log its steps. Also pay/getQRActivity: a scanned code names a
 * recharge activity ("accountActivities").
 */
public class SendExpressRoutes {

    private static final int PAGE_SIZE = 10;

    static void register() {
        StubServer.steward("send/getSendExpressBatchList", req -> {
            Map<String, List<JsonObject>> batches = new LinkedHashMap<>();
            for (JsonObject e : sorted(req, 1)) {
                batches.computeIfAbsent(str(e, "siteId") + "/" + str(e, "expressSeq"), k -> new ArrayList<>()).add(e);
            }
            JsonArray rows = new JsonArray();
            for (List<JsonObject> parcels : batches.values()) {
                JsonObject first = parcels.get(0), o = site(first, "siteId", "siteName", "siteAddress", "contactPhone");
                o.addProperty("expressSeq", str(first, "expressSeq"));
                o.addProperty("sendTime", time(first, "sendTime"));
                o.addProperty("batchStatus", 1);
                o.addProperty("sendExpressNum", parcels.size());
                rows.add(o);
            }
            return page(req, rows, sites(req, 1));
        });
        StubServer.steward("send/getBatchDetailList", req -> {
            JsonArray list = new JsonArray();
            JsonObject first = null;
            for (JsonObject e : sorted(req, 1)) {
                if (str(e, "expressSeq").equals(req.str("expressSeq"))) {
                    first = first == null ? e : first;
                    JsonObject o = HomeRoutes.copy(e, "expressId", "expressCode", "toProvinceName", "toCityName", "toAddress", "expressGoodsName");
                    o.addProperty("toFullAddress", str(e, "toProvinceName") + str(e, "toCityName") + str(e, "toAddress"));
                    list.add(o);
                }
            }
            if (first == null) {
                throw new StubServer.Fail(1, "该批次没有待接收的快件");
            }
            JsonObject o = sender(req, first);
            o.addProperty("isAuth", first.get("senderAuth").getAsInt());
            o.addProperty("sendTime", time(first, "sendTime"));
            o.add("sendExpressInfoList", list);
            return o;
        });
        // handleType 1 receives the parcels, 0 refuses them
        StubServer.steward("send/refuseReceive", req -> {
            List<JsonObject> parcels = new ArrayList<>();
            for (String id : req.all("expressIdList")) {
                JsonObject e = State.find("sendExpresses", "expressId", id);
                if (e == null || !HomeRoutes.mine(e, State.courierOf(req)) || e.get("sendStatus").getAsInt() != 1) {
                    throw new StubServer.Fail(1, "快件" + (e == null ? id : str(e, "expressCode")) + "已处理或不存在");
                }
                parcels.add(e);
            }
            boolean receive = req.num("handleType", 0) == 1;
            for (JsonObject e : parcels) {
                e.addProperty("sendStatus", receive ? 2 : 3);
                step(e, receive ? "快递员已揽收" : "快递员拒绝接收，快件退回寄件站点");
            }
            return null;
        });
        StubServer.steward("send/getSendExpressRecordList", req -> records(req, sorted(req, 2), sites(req, 2)));
        StubServer.steward("send/getSearchSendExpressList", req -> {
            String key = String.valueOf(req.str("searchCondition"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : sorted(req, 2)) {
                if (str(e, "expressCode").contains(key) || str(e, "senderPhone").contains(key) || str(e, "senderName").contains(key)) {
                    found.add(e);
                }
            }
            return records(req, found, new JsonArray());
        });
        StubServer.steward("send/getSendExpressDetail", req -> {
            JsonObject e = parcel(req), o = sender(req, e);
            for (String f : new String[]{"expressCode", "expressGoodsName", "toProvinceName", "toCityName", "toAddress"}) {
                o.add(f, e.get(f));
            }
            o.addProperty("expressStatus", new String[]{"", "待揽收", "已揽收", "已拒收"}[e.get("sendStatus").getAsInt()]);
            o.addProperty("sendTime", time(e, "sendTime"));
            return o;
        });
        StubServer.steward("send/getExpressStreamDetail", req -> {
            JsonObject e = parcel(req), o = sender(req, e);
            o.addProperty("expressCode", str(e, "expressCode"));
            JsonArray streams = new JsonArray();
            for (JsonElement s : e.getAsJsonArray("streams")) {
                JsonObject step = new JsonObject();
                step.addProperty("context", str(s.getAsJsonObject(), "context"));
                step.addProperty("time", time(s.getAsJsonObject(), "time"));
                streams.add(step);
            }
            o.add("expressStreamList", streams);
            return o;
        });
        StubServer.steward("pay/getQRActivity", req -> {
            JsonObject a = State.find("accountActivities", "qrContent", req.str("qrContent"));
            if (a == null) {
                throw new StubServer.Fail(1, "二维码无效或活动已结束");
            }
            return HomeRoutes.copy(a, "activityName", "activityDetails");
        });
    }

    /** the courier's parcels of a sendStatus (and the request's siteId), by send time as timeSortType asks */
    private static List<JsonObject> sorted(StubServer.Req req, int status) {
        JsonObject courier = State.courierOf(req);
        String siteId = req.str("siteId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : State.list("sendExpresses")) {
            if (HomeRoutes.mine(e, courier) && e.get("sendStatus").getAsInt() == status
                    && (siteId == null || siteId.isEmpty() || siteId.equals(str(e, "siteId")))) {
                out.add(e);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(e -> e.get("sendTime").getAsLong());
        out.sort(req.num("timeSortType", 0) == 1 ? byTime : byTime.reversed());
        return out;
    }

    /** the sites (DeliverySiteBean) of the courier's parcels of a sendStatus, whatever site was picked */
    private static JsonArray sites(StubServer.Req req, int status) {
        Map<String, JsonObject> sites = new LinkedHashMap<>();
        for (JsonObject e : State.list("sendExpresses")) {
            if (HomeRoutes.mine(e, State.courierOf(req)) && e.get("sendStatus").getAsInt() == status) {
                sites.put(str(e, "siteId"), site(e, "siteId", "siteName"));
            }
        }
        JsonArray out = new JsonArray();
        sites.values().forEach(out::add);
        return out;
    }

    private static JsonObject records(StubServer.Req req, List<JsonObject> parcels, JsonArray sites) {
        JsonArray rows = new JsonArray();
        for (JsonObject e : parcels) {
            JsonObject o = HomeRoutes.copy(e, "expressId", "expressCode");
            o.add("sendExpressUserName", e.get("senderName"));
            o.add("sendExpressUserPhone", e.get("senderPhone"));
            o.addProperty("sendTime", time(e, "sendTime"));
            rows.add(o);
        }
        return page(req, rows, sites);
    }

    /** {hasNextPage, sendExpressBatchList / sendExpressRecordList, deliverySiteList} of page pageNum */
    private static JsonObject page(StubServer.Req req, JsonArray rows, JsonArray sites) {
        int pageNum = req.num("pageNum", 1);
        List<JsonElement> all = new ArrayList<>();
        rows.forEach(all::add);
        JsonObject o = new JsonObject();
        o.addProperty("hasNextPage", pageNum * PAGE_SIZE < all.size() ? 1 : 0);
        o.add(req.path.endsWith("BatchList") ? "sendExpressBatchList" : "sendExpressRecordList",
                StubServer.GSON.toJsonTree(StubServer.page(all, pageNum, PAGE_SIZE)));
        o.add("deliverySiteList", sites);
        return o;
    }

    /** the named fields of a parcel's station */
    private static JsonObject site(JsonObject parcel, String... fields) {
        return HomeRoutes.copy(State.find("stations", "siteId", str(parcel, "siteId")), fields);
    }

    /** sender, station and company of a parcel */
    private static JsonObject sender(StubServer.Req req, JsonObject e) {
        JsonObject o = site(e, "siteName", "siteAddress", "contactPhone"), company = State.find("companies", "expressCompanyId", str(e, "expressCompanyId"));
        o.add("sendExpressUserName", e.get("senderName"));
        o.add("sendExpressUserPhone", e.get("senderPhone"));
        o.add("companyName", company.get("companyName"));
        o.addProperty("companyImgUrl", "http://" + req.header("Host") + "/com/" + str(company, "expressCompanyId") + ".png");
        return o;
    }

    private static JsonObject parcel(StubServer.Req req) {
        JsonObject e = State.find("sendExpresses", "expressId", req.str("expressId"));
        if (e == null) {
            throw new StubServer.Fail(1, "快件不存在");
        }
        return e;
    }

    /** logs a step first in the parcel's streams (latest first) */
    private static void step(JsonObject e, String context) {
        JsonObject s = new JsonObject();
        s.addProperty("context", context);
        s.addProperty("time", System.currentTimeMillis());
        JsonArray streams = new JsonArray();
        streams.add(s);
        streams.addAll(e.getAsJsonArray("streams"));
        e.add("streams", streams);
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static String time(JsonObject o, String field) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.get(field).getAsLong()));
    }
}
