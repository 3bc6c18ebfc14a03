package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in, station records: delivery batches and parcels, parcel detail and corrections,
 * notify and report exceptions, home deliveries (steward dispatch/*, /site/business/v1|v2/site/express/*,
 * distribution/*). Parcels are State "siteExpresses" (StationRoutes' fields; read here too: pickupCode,
 * upFrameStatus 1 waiting for the shelf, expressCompanyId, customerAddress, pickupType, qsTime ms,
 * msgSendTime ms, pushStage 1 in / 2 sign / 3 return with pushStatus -stage failed, stage reported, 4
 * ignored; msgIgnored; distributionSeq for home deliveries, expressType 1 pickup / 2 home; 13 withdrawn).
 * Batches are the parcels of one expressSeq. "distributionSeqs" add siteId, address, createTime, arrTime ms.
 */
public class StationRecordRoutes {

    private static final List<Integer> FINISHED = Arrays.asList(5, 6, 7, 9, 11, 12, 17);

    static void register() {
        StubServer.steward("dispatch/getCourierBatchList", req -> {
            Map<String, List<JsonObject>> batches = new LinkedHashMap<>();
            for (JsonObject e : sorted(mine(req), "createTime")) {
                if (e.get("createTime").getAsLong() >= since(req.num("findTime", -1))) {
                    batches.computeIfAbsent(str(e, "expressSeq"), k -> new ArrayList<>()).add(e);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (List<JsonObject> parcels : batches.values()) {
                rows.add(batch(parcels, batches.values()));
            }
            return StubServer.GSON.toJsonTree(StubServer.page(rows, req.num("pageNum", 1), req.num("count", 0)));
        });
        StubServer.steward("dispatch/getBatchExpressList", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : sorted(mine(req), "createTime")) {
                if (str(e, "expressSeq").equals(req.str("expressSeq")) && ofType(e, req.num("findType", 0))) {
                    out.add(view(e, req));
                }
            }
            return out;
        });
        StubServer.steward("dispatch/getCourierExpressList", req -> {
            String key = req.str("findContent");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : sorted(mine(req), "createTime")) {
                if (ofSite(e, req.num("siteType", 0), req.str("siteId")) && ofType(e, req.num("findType", 0))
                        && e.get("createTime").getAsLong() >= since(req.num("findTime", -1))
                        && (key == null || str(e, "expressCode").contains(key) || str(e, "customerPhone").contains(key)
                        || str(e, "pickupCode").equals(key))) {
                    found.add(e);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject e : StubServer.page(found, req.num("pageNum", 1), req.num("count", 0))) {
                JsonObject v = view(e, req);
                v.addProperty("todayCount", sameDay(found, e));
                rows.add(v);
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalCount", found.size());
            o.add("expressList", rows);
            return o;
        });
        StubServer.steward("dispatch/getExpressDetail", req -> view(parcel(req.str("expressId")), req));
        StubServer.steward("dispatch/resendPickupCode", req -> {
            sendSms(parcel(req.str("expressId")));
            return null;
        });
        // 1 retracted (all still waiting for the station, status 2): the batch is withdrawn (siteBatches 5) and
        // its parcels cancelled (13), back with the courier; 2 the station received some, 3 it refused some
        StubServer.steward("dispatch/retractBatch", req -> {
            List<JsonObject> batch = new ArrayList<>();
            for (JsonObject e : mine(req)) {
                if (str(e, "expressSeq").equals(req.str("expressSeq")) && str(e, "siteId").equals(req.str("siteId"))) {
                    batch.add(e);
                }
            }
            if (batch.isEmpty()) {
                throw new StubServer.Fail(1, "没有这个批次");
            }
            int answer = 1;
            for (JsonObject e : batch) {
                int s = status(e);
                answer = s == 3 ? 3 : s != 2 && answer != 3 ? 2 : answer;
            }
            if (answer == 1) {
                for (JsonObject e : batch) {
                    e.addProperty("expressStatus", 13);
                }
                for (JsonObject b : State.list("siteBatches")) {
                    if (str(b, "expressSeq").equals(req.str("expressSeq"))) {
                        b.addProperty("deliveryStatus", 5);
                        b.addProperty("updateTime", System.currentTimeMillis());
                    }
                }
            }
            return StubServer.GSON.toJsonTree(answer);
        });
        StubServer.steward("dispatch/updateExpress", req -> {
            JsonObject e = parcel(req.str("expressId"));
            for (String f : new String[]{"customerPhone", "customerAddress"}) {
                if (req.str(f) != null) {
                    e.addProperty(f, req.str(f));
                }
            }
            if (req.num("isResend", 0) == 1) {
                sendSms(e);
            }
            return null;
        });
        StubServer.steward("/site/business/steward/dispatch/v2/updateExpress", req -> {
            JsonObject e = parcel(req.str("expressId"));
            if (req.str("expressCompanyId") != null && State.find("companies", "expressCompanyId", req.str("expressCompanyId")) == null) {
                throw new StubServer.Fail(1, "没有这个快递公司");
            }
            for (String f : new String[]{"expressCode", "expressCompanyId"}) {
                if (req.str(f) != null) {
                    e.addProperty(f, req.str(f));
                }
            }
            return null;
        });
        StubServer.route("POST", "/site/business/merchant/express/info/sign", req -> {
            for (JsonElement i : req.body.getAsJsonArray("signExpressInfoList")) {
                JsonObject e = parcel(i.getAsJsonObject().get("expressId").getAsString());
                e.addProperty("expressStatus", 5);
                e.addProperty("pickupType", req.num("pickupType", 11));
                e.addProperty("qsTime", System.currentTimeMillis());
            }
            return StubServer.ok();
        });
        StubServer.route("POST", "/site/business/steward/dispatch/batch/resendPickupCode", req -> {
            for (String id : req.all("expressIds")) {
                sendSms(parcel(id));
            }
            return StubServer.ok();
        });
        // handlePushType 1 report again, 2 ignore the report, 3 ignore the notice
        StubServer.route("POST", "/site/business/v1/site/express/push", req -> {
            for (String id : req.all("expressIds")) {
                JsonObject e = parcel(id);
                int type = req.num("handlePushType", 0);
                if (type == 3) {
                    e.addProperty("msgIgnored", true);
                } else {
                    e.addProperty("pushStatus", type == 1 ? num(e, "pushStage", 1) : 4);
                }
            }
            return StubServer.ok();
        });
        // abnormalType 1: notices that failed (msgSendStatus 2), 2: reports that failed at expressPushStage
        StubServer.route("POST", "/site/business/v2/site/express/search/list", req -> {
            String key = req.str("searchKey");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : sorted(mine(req), "createTime")) {
                boolean abnormal = req.num("abnormalType", 1) == 1
                        ? num(e, "msgSendStatus", 0) == 2 && !e.has("msgIgnored")
                        : num(e, "pushStatus", 0) == -req.num("expressPushStage", 1) && num(e, "pushStage", 1) == req.num("expressPushStage", 1);
                if (abnormal && (key == null || matches(e, req.num("searchType", 2), key))) {
                    found.add(view(e, req));
                }
            }
            return StubServer.ok("siteExpressFilterList", StubServer.page(found, req.num("pageNum", 1), req.num("pageSize", 0)));
        });
        // seqType 1 on the way, 2 delivered; searchKey matches a parcel's phone or the address
        StubServer.route("POST", "/site/business/v1/site/distribution/seq/filter", req -> {
            JsonObject c = State.courierOf(req);
            int type = req.num("seqType", -1);
            String key = req.str("searchKey");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : sorted(State.list("distributionSeqs"), type == 2 ? "arrTime" : "createTime")) {
                boolean arrived = d.get("arrived").getAsBoolean();
                if (HomeRoutes.mine(d, c) && (type < 0 || arrived == (type == 2))
                        && (key == null || str(d, "address").contains(key) || phoneIn(d, key))) {
                    found.add(d);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : StubServer.page(found, req.num("pageNum", 1), req.num("pageSize", 0))) {
                rows.add(distribution(d, found));
            }
            return StubServer.ok("total", found.size(), "waitDistributionSeqs", rows);
        });
        StubServer.route("POST", "/site/business/v1/site/express/detail", req -> StubServer.ok("data", view(parcel(req.str("expressId")), req)));
        // the parcels of a home delivery are handed over: signed at the door
        StubServer.route("POST", "/site/business/v1/site/express/distribution/arr", req -> {
            JsonObject d = State.find("distributionSeqs", "distributionSeq", req.str("distributionSeq"));
            if (d == null || d.get("arrived").getAsBoolean()) {
                throw new StubServer.Fail(1, d == null ? "没有这个派送批次" : "该批次已送达");
            }
            d.addProperty("arrived", true);
            d.addProperty("arrTime", System.currentTimeMillis());
            for (JsonObject e : State.list("siteExpresses")) {
                if (str(e, "distributionSeq").equals(str(d, "distributionSeq"))) {
                    e.addProperty("expressStatus", 5);
                    e.addProperty("pickupType", 6);
                    e.addProperty("qsTime", System.currentTimeMillis());
                }
            }
            return StubServer.ok();
        });
        StubServer.route("POST", "/site/business/v1/site/express/filter", req -> {
            String key = req.str("searchKey");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : sorted(mine(req), "createTime")) {
                if ((req.str("expressSeq") == null || str(e, "distributionSeq").equals(req.str("expressSeq")))
                        && (req.num("expressStatus", 0) == 0 || status(e) == req.num("expressStatus", 0))
                        && (key == null || str(e, "expressCode").contains(key) || str(e, "customerPhone").contains(key))) {
                    found.add(view(e, req));
                }
            }
            return StubServer.ok("total", found.size(), "siteExpressFilterList",
                    StubServer.page(found, req.num("pageNum", 1), req.num("pageSize", 0)));
        });
    }

    /** the courier's parcels, but those withdrawn from the station (13) */
    private static List<JsonObject> mine(StubServer.Req req) {
        JsonObject c = State.courierOf(req);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : State.list("siteExpresses")) {
            if (HomeRoutes.mine(e, c) && status(e) != 13) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject parcel(String expressId) {
        JsonObject e = State.find("siteExpresses", "expressId", expressId);
        if (e == null) {
            throw new StubServer.Fail(1, "快件不存在");
        }
        return e;
    }

    /** latest first by a ms field */
    private static List<JsonObject> sorted(List<JsonObject> list, String field) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort(Comparator.comparingLong((JsonObject o) -> ms(o, field)).reversed());
        return out;
    }

    /** findType 0 all, 1 waiting for pickup, 2 overdue, 3 finished, 4 waiting for the shelf */
    private static boolean ofType(JsonObject e, int findType) {
        int s = status(e);
        switch (findType) {
            case 1:
                return (s == 1 || s == 4 && num(e, "upFrameStatus", 0) != 1) && !HomeRoutes.overdue(e);
            case 2:
                return HomeRoutes.overdue(e);
            case 3:
                return FINISHED.contains(s);
            case 4:
                return s == 4 && num(e, "upFrameStatus", 0) == 1;
            default:
                return true;
        }
    }

    /** siteType 0 every site, 1 stations (the only ones holding station parcels), 2 cabinets */
    private static boolean ofSite(JsonObject e, int siteType, String siteId) {
        return siteType == 0 || siteType == 1 && (siteId == null || siteId.equals(str(e, "siteId")));
    }

    /** searchType 0 phone tail, 2 waybill tail, 3 pickup code, 4 pickup code tail */
    private static boolean matches(JsonObject e, int searchType, String key) {
        switch (searchType) {
            case 0:
                return str(e, "customerPhone").endsWith(key);
            case 3:
                return str(e, "pickupCode").equals(key);
            case 4:
                return str(e, "pickupCode").endsWith(key);
            default:
                return str(e, "expressCode").endsWith(key);
        }
    }

    private static boolean phoneIn(JsonObject d, String key) {
        for (JsonObject e : State.list("siteExpresses")) {
            if (str(e, "distributionSeq").equals(str(d, "distributionSeq")) && str(e, "customerPhone").contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** start of today (0), of the last 7 days (1), of the last month (3); 0 for no limit */
    private static long since(int findTime) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (findTime == 1) {
            c.add(Calendar.DAY_OF_MONTH, -6);
        } else if (findTime == 3) {
            c.add(Calendar.MONTH, -1);
        }
        return findTime < 0 ? 0 : c.getTimeInMillis();
    }

    /** an SMS to a valid mobile number goes out (3), else it fails (2) */
    private static void sendSms(JsonObject e) {
        e.addProperty("msgSendStatus", str(e, "customerPhone").matches("1\\d{10}") ? 3 : 2);
        e.addProperty("msgSendTime", System.currentTimeMillis());
        e.remove("msgIgnored");
    }

    /** the Batch bean of one expressSeq; todayCount counts the parcels of that day */
    private static JsonObject batch(List<JsonObject> parcels, Iterable<List<JsonObject>> all) {
        JsonObject first = parcels.get(0);
        JsonObject site = State.find("stations", "siteId", str(first, "siteId"));
        int received = 0, waitIn = 0, refused = 0, wait = 0, over = 0, today = 0;
        for (JsonObject e : parcels) {
            int s = status(e);
            received += s > 3 ? 1 : 0;
            waitIn += s == 2 ? 1 : 0;
            refused += s == 3 ? 1 : 0;
            wait += ofType(e, 1) ? 1 : 0;
            over += HomeRoutes.overdue(e) ? 1 : 0;
        }
        for (List<JsonObject> b : all) {
            today += day(b.get(0)).equals(day(first)) ? b.size() : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", first.get("expressSeq").getAsString().hashCode());
        o.add("siteId", first.get("siteId"));
        o.addProperty("siteName", str(site, "siteName"));
        o.addProperty("contactPhone", str(site, "contactPhone"));
        o.add("expressSeq", first.get("expressSeq"));
        o.addProperty("siteType", 1);
        o.addProperty("expressType", 1);
        o.addProperty("expressPrice", String.format("%.2f", Double.parseDouble("0" + str(site, "siteFee")) * parcels.size()));
        o.addProperty("expressStatus", waitIn > 0 ? 2 : 4);
        o.addProperty("createTime", time(first, "createTime"));
        o.addProperty("expressCount", parcels.size());
        o.addProperty("waitCount", wait);
        o.addProperty("overCount", over);
        o.addProperty("todayCount", today);
        o.addProperty("receiveCount", received);
        o.addProperty("waitInCount", waitIn);
        o.addProperty("returnCount", refused);
        o.addProperty("checkinType", 1);
        return o;
    }

    /** the DistributeRecord bean; dayNum counts the listed batches of that day */
    private static JsonObject distribution(JsonObject d, List<JsonObject> listed) {
        JsonObject site = State.find("stations", "siteId", str(d, "siteId"));
        int num = 0, dayNum = 0;
        for (JsonObject e : State.list("siteExpresses")) {
            num += str(e, "distributionSeq").equals(str(d, "distributionSeq")) ? 1 : 0;
        }
        for (JsonObject o : listed) {
            dayNum += day(o).equals(day(d)) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.add("address", d.get("address"));
        o.addProperty("dayNum", dayNum);
        o.addProperty("distributionTime", time(d, "createTime"));
        o.addProperty("arrTime", time(d, "arrTime"));
        o.add("expressSeq", d.get("distributionSeq"));
        o.addProperty("expressSeqStatus", d.get("arrived").getAsBoolean() ? 2 : 1);
        o.addProperty("num", num);
        o.addProperty("overDay", 0);
        o.addProperty("specialExpress", 0);
        o.addProperty("siteName", str(site, "siteName"));
        o.addProperty("proxySiteName", str(site, "siteName"));
        return o;
    }

    /**
     * The app's view of a parcel: Express, ExpressDetail, StoreExpressDetail, NotifyException,
     * ReportException and DistributeExpress read their fields from it.
     */
    private static JsonObject view(JsonObject e, StubServer.Req req) {
        JsonObject v = e.deepCopy();
        JsonObject site = State.find("stations", "siteId", str(e, "siteId"));
        JsonObject co = State.find("companies", "expressCompanyId", str(e, "expressCompanyId"));
        int stage = num(e, "pushStage", 1), push = num(e, "pushStatus", 0);
        boolean over = HomeRoutes.overdue(e);
        long overDays = over ? (System.currentTimeMillis() - e.get("createTime").getAsLong()) / 86400000L
                - State.seed.get("overdueDays").getAsLong() : 0;
        for (String f : new String[]{"createTime", "inStoreTime", "receiveTime"}) {
            v.addProperty(f, time(e, "createTime"));
        }
        v.addProperty("qsTime", time(e, "qsTime"));
        v.addProperty("msgSendTime", time(e, "msgSendTime"));
        v.addProperty("siteName", str(site, "siteName"));
        v.addProperty("contactPhone", str(site, "contactPhone"));
        v.addProperty("siteType", 1);
        v.addProperty("expressType", num(e, "expressType", e.has("distributionSeq") ? 2 : 1));
        for (String f : new String[]{"companyName", "expressCompanyName"}) {
            v.addProperty(f, str(co, "companyName"));
        }
        v.addProperty("companyId", str(e, "expressCompanyId"));
        for (String f : new String[]{"expressCompanyImg", "companyImg"}) {
            v.addProperty(f, co == null ? "" : "http://" + req.header("Host") + "/com/" + str(co, "expressCompanyId") + ".png");
        }
        for (String f : new String[]{"libraryCode", "pickupCode", "randomCode", "discernCode"}) {
            v.addProperty(f, str(e, "pickupCode"));
        }
        v.addProperty("expressIsOver", over ? 3 : 1);
        for (String f : new String[]{"expressOverTime", "expressOverDay", "overDay"}) {
            v.addProperty(f, overDays);
        }
        v.addProperty("upFrameStatus", num(e, "upFrameStatus", 0));
        v.addProperty("checkinType", num(e, "checkinType", 1));
        v.addProperty("smsSendType", num(e, "msgSendType", 0));
        v.addProperty("msgSendStatus", num(e, "msgSendStatus", 0));
        v.addProperty("msgNoticeResult", num(e, "msgSendStatus", 0) == 2 ? "短信发送失败" : "短信发送成功");
        String[] uploads = {"inUpload", "outUpload", "tjUpload"};
        if (push != 0) {
            v.addProperty(uploads[stage - 1], push);
        }
        v.addProperty("expressUpload", push);
        v.addProperty("expressPushStage", stage);
        v.addProperty("channelResult", push < 0 ? new String[]{"入库", "签收", "退件"}[stage - 1] + "上报失败" : "");
        return v;
    }

    private static int sameDay(List<JsonObject> list, JsonObject e) {
        int n = 0;
        for (JsonObject o : list) {
            n += day(o).equals(day(e)) ? 1 : 0;
        }
        return n;
    }

    private static String day(JsonObject o) {
        return time(o, "createTime").substring(0, 10);
    }

    private static String time(JsonObject o, String field) {
        return o.has(field) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.get(field).getAsLong())) : "";
    }

    private static int status(JsonObject e) {
        return e.get("expressStatus").getAsInt();
    }

    private static long ms(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsLong() : 0;
    }

    private static int num(JsonObject o, String field, int def) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : def;
    }

    private static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
