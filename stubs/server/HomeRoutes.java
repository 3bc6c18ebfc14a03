package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Backend stand-in, home area: courier info, notices, ads, app version, home counts, express
 * companies; the personal centre: profile and head image, feedback, station grants, activities.
 */
public class HomeRoutes {

    static void register() {
        registerPersonal();
        // data null = no newer version than currVersion (the app's version code)
        StubServer.steward("center/checkAppVersion", req -> {
            JsonObject app = State.seed.getAsJsonObject("app");
            return req.num("currVersion", 0) >= app.get("versionCode").getAsInt() ? null
                    : copy(app, "appVersion", "packageSize", "versionNote", "createTime", "isForce", "downloadUrl");
        });
        StubServer.steward("home/getCourierInfo", req -> {
            JsonObject c = State.courierOf(req);
            JsonObject info = copy(c, "phone", "realName", "headImg", "companyName", "expressCompanyId",
                    "expressBranch", "areaId", "userStatus", "remainingDay", "isOpenDelivery", "closeDeliveryRemark",
                    "isAreaSendExpress", "isSendExpress", "isSpbAuth", "newSendTime", "userRuleUrl", "userScore");
            info.add("courierId", c.get("siteCourierId"));
            if (c.has("userRuleUrl")) {
                info.addProperty("userRuleUrl", "http://" + req.header("Host") + c.get("userRuleUrl").getAsString());
            }
            return info;
        });
        // the courier rules page that userRuleUrl points at
        StubServer.route("GET", "/h5/rule", req -> State.seed.get("rulePage").getAsString());
        StubServer.steward("home/getAuthStatus", req -> copy(State.courierOf(req),
                "userStatus", "remainingDay", "isOpenDelivery", "closeDeliveryRemark"));
        StubServer.route("GET", "/site/business/courier/{courierId}/info", req -> {
            JsonObject info = copy(State.courierOf(req), "accountId", "realName", "sex", "phone", "headImg",
                    "provinceId", "provinceName", "cityId", "cityName", "areaId", "areaName", "areaCodeName",
                    "createTime");
            info.addProperty("code", 0);
            info.addProperty("msg", "成功");
            return info;
        });
        // the store tab's courier settings and the count of distribution batches still on the way
        StubServer.route("POST", "/site/business/steward/home/getCourierInfo", req -> {
            JsonObject c = State.courierOf(req);
            JsonObject data = copy(c, "autoSendDistributionMsg");
            int wait = 0;
            for (JsonObject seq : State.list("distributionSeqs")) {
                wait += mine(seq, c) && !seq.get("arrived").getAsBoolean() ? 1 : 0;
            }
            data.addProperty("waitDistributionSeq", wait);
            return StubServer.ok("data", data);
        });
        // ads of the courier's area (areaId 0 = every area) and type
        StubServer.steward("home/getOperActivity", req -> {
            JsonArray ads = new JsonArray();
            for (JsonObject ad : State.list("ads")) {
                int area = ad.get("areaId").getAsInt();
                if ((area == 0 || area == req.num("areaId", 0)) && ad.get("type").getAsString().equals(req.str("type"))) {
                    ads.add(ad);
                }
            }
            return ads;
        });
        StubServer.route("GET", "/basics/v1.0/notice/enableNotice", req -> {
            for (JsonObject n : State.list("notices")) {
                if (n.get("enabled").getAsBoolean()) {
                    return StubServer.ok("content", n.get("content"), "isEnforce", n.get("isEnforce"));
                }
            }
            return StubServer.ok();
        });
        // today's check-ins, overdue (waiting for pickup over overdueDays) and parcels not yet received
        StubServer.steward("home/getHomeExpressCount", req -> {
            JsonObject c = State.courierOf(req);
            int self = 0, over = 0, wait = 0, up = 0;
            for (JsonObject e : State.list("siteExpresses")) {
                if (mine(e, c)) {
                    int status = e.get("expressStatus").getAsInt();
                    self += e.get("createTime").getAsLong() >= today() ? 1 : 0;
                    over += overdue(e) ? 1 : 0;
                    wait += status == 2 ? 1 : 0;
                    up += status == 1 ? 1 : 0;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("selfCount", self);
            o.addProperty("upCount", up);
            o.addProperty("overCount", over);
            o.addProperty("waitCount", wait);
            return o;
        });
        StubServer.route("POST", "/site/business/steward/home/getAbnormalCount", req -> {
            JsonObject c = State.courierOf(req);
            int over = 0, upload = 0, notice = 0;
            for (JsonObject e : State.list("siteExpresses")) {
                if (mine(e, c)) {
                    over += overdue(e) ? 1 : 0;
                    upload += e.has("pushStatus") && e.get("pushStatus").getAsInt() < 0 ? 1 : 0;
                    notice += e.has("msgSendStatus") && e.get("msgSendStatus").getAsInt() == 2 && !e.has("msgIgnored") ? 1 : 0;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("overdueDayNum", over);
            data.addProperty("uploadAbnormalNum", upload);
            data.addProperty("noticeAbnormalNum", notice);
            return StubServer.ok("data", data);
        });
        StubServer.route("GET", "/channel/express/company/list", req -> {
            JsonArray items = new JsonArray();
            for (JsonObject co : State.list("companies")) {
                items.add(copy(co, "expressCompanyId", "companyName"));
            }
            return StubServer.ok("expressCompanyItems", items);
        });
        StubServer.route("GET", "/deliverer/express/com/list", req -> {
            JsonArray items = new JsonArray();
            for (JsonObject co : State.list("companies")) {
                JsonObject i = new JsonObject();
                i.add("id", co.get("expressCompanyId"));
                i.add("comId", co.get("expressCompanyId"));
                i.add("comName", co.get("companyName"));
                i.addProperty("comLogoUrl", logoUrl(req, co));
                items.add(i);
            }
            return StubServer.ok("infoItems", items);
        });
        // waybill number rules per company
        StubServer.route("POST", "/channel/regular/database/getList", req -> {
            JsonArray items = new JsonArray();
            for (JsonObject co : State.list("companies")) {
                JsonObject i = new JsonObject();
                i.add("id", co.get("expressCompanyId"));
                i.add("comName", co.get("companyName"));
                i.add("regularStr", co.get("regularStr"));
                i.add("siteComId", co.get("expressCompanyId"));
                i.add("cabinetComId", co.get("expressCompanyId"));
                i.addProperty("logoUrl", logoUrl(req, co));
                items.add(i);
            }
            return StubServer.ok("data", items);
        });
        // company logo /com/{comId}.png: a disc in the company's colour
        StubServer.route("GET", "/com/{file}", req -> {
            JsonObject co = State.find("companies", "expressCompanyId", req.str("file").replace(".png", ""));
            if (co == null) {
                throw new StubServer.Fail(404, "没有这个快递公司");
            }
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(co.get("color").getAsString()));
            g.fillOval(0, 0, 48, 48);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        });
    }

    static void registerPersonal() {
        StubServer.steward("center/getUserCenterInfo", req -> {
            JsonObject c = State.courierOf(req);
            int cards = 0;
            for (JsonObject card : State.list("coupons")) {
                cards += mine(card, c) && !card.get("used").getAsBoolean() ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("noUseCardCount", cards);
            o.add("userStatus", c.get("userStatus"));
            JsonObject rec = activity(req, c, "recommend"), ft = activity(req, c, "fieryTemper");
            if (rec != null) {
                o.add("activityName", rec.get("activityName"));
                o.add("activityTitle", rec.get("activityTitle"));
                o.add("contentUrl", rec.get("contentUrl"));
                o.addProperty("moreUrl", "http://" + req.header("Host") + "/h5/activities");
            }
            if (ft != null) {
                o.add("fTActivityName", ft.get("activityName"));
                o.add("fTActivityTitle", ft.get("activityTitle"));
                o.add("fTContentUrl", ft.get("contentUrl"));
            }
            return o;
        });
        StubServer.steward("center/getFieryTemperActivityList", req -> {
            JsonObject c = State.courierOf(req);
            JsonArray list = new JsonArray();
            for (JsonObject a : State.list("activities")) {
                if (a.get("kind").getAsString().equals("fieryTemper") && inArea(a, c)) {
                    list.add(withUrl(req, a));
                }
            }
            return list;
        });
        // days left before the company or the branch may change again (once in infoChangeDays)
        StubServer.steward("center/getUpdateDay", req -> {
            JsonObject c = State.courierOf(req);
            int days = State.seed.get("infoChangeDays").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("changeCompanyDay", days);
            o.addProperty("changeBranchDay", days);
            o.addProperty("companyNeedDay", daysLeft(c, "companyChangeTime", days));
            o.addProperty("branchNeedDay", daysLeft(c, "branchChangeTime", days));
            return o;
        });
        // type 1 the express company, type 2 the branch
        StubServer.steward("center/changeInfo", req -> {
            JsonObject c = State.courierOf(req);
            int days = State.seed.get("infoChangeDays").getAsInt();
            boolean company = req.num("type", 0) == 1;
            if (daysLeft(c, company ? "companyChangeTime" : "branchChangeTime", days) > 0) {
                throw new StubServer.Fail(1, days + "日内只可修改一次");
            }
            if (company) {
                JsonObject co = State.find("companies", "expressCompanyId", req.str("expressCompanyId"));
                if (co == null) {
                    throw new StubServer.Fail(1, "没有这个快递公司");
                }
                c.add("expressCompanyId", co.get("expressCompanyId"));
                c.add("companyName", co.get("companyName"));
            } else {
                c.addProperty("expressBranch", req.str("expressBranch"));
            }
            c.addProperty(company ? "companyChangeTime" : "branchChangeTime", System.currentTimeMillis());
            return null;
        });
        StubServer.route("PUT", "/unified-auth/v1.0/courier/{accountId}/info", req -> {
            JsonObject c = State.find("couriers", "accountId", req.str("accountId"));
            if (c == null) {
                throw new StubServer.Fail(1, "快递员不存在");
            }
            c.addProperty("realName", req.str("realName"));
            c.addProperty("sex", req.num("sex", 1));
            for (String level : new String[]{"province", "city", "area"}) {
                c.addProperty(level + "Id", req.num(level + "Id", 0));
                c.addProperty(level + "Name", req.str(level));
            }
            c.addProperty("areaCodeName", req.str("province") + req.str("city") + req.str("area"));
            return StubServer.ok();
        });
        StubServer.route("POST", "/site/business/steward/center/changeInfo", req -> {
            State.courierOf(req).addProperty("autoSendDistributionMsg", req.num("autoSendDistributionMsg", 0));
            return StubServer.ok();
        });
        // multipart part imageFile: kept and served at /img/{name}; answered in Base64 like the other steward calls
        StubServer.steward("regist/uploadImage", req -> {
            req.base64 = true;
            String type = String.valueOf(req.header("Content-Type"));
            byte[] file = part(req.raw, ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes("ISO-8859-1"));
            JsonObject img = new JsonObject();
            img.addProperty("name", State.nextId() + ".jpg");
            img.addProperty("data", Base64.getEncoder().encodeToString(file));
            State.list("images").add(img);
            JsonObject o = new JsonObject();
            o.addProperty("path", "/img/" + img.get("name").getAsString());
            o.addProperty("imageUrl", "http://" + req.header("Host") + o.get("path").getAsString());
            return o;
        });
        StubServer.route("GET", "/img/{name}", req -> {
            JsonObject img = State.find("images", "name", req.str("name"));
            if (img == null) {
                throw new StubServer.Fail(404, "没有这张图片");
            }
            return Base64.getDecoder().decode(img.get("data").getAsString());
        });
        // the head image path from regist/uploadImage; answers its URL
        StubServer.steward("center/changeHeadImage", req -> {
            String url = "http://" + req.header("Host") + req.str("headImg");
            State.courierOf(req).addProperty("headImg", url);
            return new JsonPrimitive(url);
        });
        StubServer.steward("center/feedback", req -> {
            if (req.str("fkContent") == null || req.str("fkContent").isEmpty()) {
                throw new StubServer.Fail(1, "反馈内容不能为空");
            }
            JsonObject f = copy(req.body, "fkUserId", "areaId", "fkContent");
            f.addProperty("createTime", System.currentTimeMillis());
            State.list("feedbacks").add(f);
            return null;
        });
        // the stations granted to the courier; remainTask: parcels there not yet received, remainPrice: their fees
        StubServer.steward("center/courier/authorized/site", req -> {
            JsonObject c = State.courierOf(req);
            String key = req.str("siteSearchKey");
            JsonArray list = new JsonArray();
            for (JsonObject g : State.list("grants")) {
                JsonObject s = State.find("stations", "siteId", g.get("siteId").getAsString());
                if (mine(g, c) && s != null && (key == null || s.get("siteName").getAsString().contains(key))) {
                    JsonObject o = copy(s, "siteId", "siteName", "siteAddress");
                    int remain = 0;
                    for (JsonObject e : State.list("siteExpresses")) {
                        remain += mine(e, c) && e.has("siteId") && e.get("siteId").getAsString().equals(s.get("siteId").getAsString())
                                && e.get("expressStatus").getAsInt() == 1 ? 1 : 0;
                    }
                    o.addProperty("remainTask", remain);
                    o.addProperty("remainPrice", String.format("%.2f", remain * s.get("siteFee").getAsDouble()));
                    list.add(o);
                }
            }
            return list;
        });
        // stations of the area not yet granted to the courier, by name, paged
        StubServer.steward("center/getGrantSiteByName", req -> {
            JsonObject c = State.courierOf(req);
            String name = req.str("siteName") == null ? "" : req.str("siteName");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject s : State.list("stations")) {
                if (s.get("areaId").getAsString().equals(req.str("areaId")) && s.get("siteName").getAsString().contains(name)
                        && grant(c, s.get("siteId").getAsString()) == null) {
                    found.add(copy(s, "siteId", "siteName", "siteAddress"));
                }
            }
            return StubServer.GSON.toJsonTree(StubServer.page(found, req.num("pageNum", 1), req.num("count", 20)));
        });
        // type 1 grants, 2 cancels; answers the stations it could not change
        StubServer.steward("center/saveCourierGrantSite", req -> {
            JsonObject c = State.courierOf(req);
            boolean add = req.num("type", 1) == 1;
            JsonArray failed = new JsonArray();
            for (String siteId : req.all("siteIdList")) {
                JsonObject g = grant(c, siteId);
                String msg = State.find("stations", "siteId", siteId) == null ? "站点不存在"
                        : add && g != null ? "已授权" : !add && g == null ? "未授权该站点" : null;
                if (msg != null) {
                    JsonObject r = new JsonObject();
                    r.addProperty("siteId", siteId);
                    r.addProperty("resultMsg", msg);
                    failed.add(r);
                } else if (add) {
                    g = new JsonObject();
                    g.add("siteCourierId", c.get("siteCourierId"));
                    g.addProperty("siteId", siteId);
                    State.list("grants").add(g);
                } else {
                    State.list("grants").remove(g);
                }
            }
            return failed;
        });
    }

    /** the first activity of the kind for the courier's area (areaId 0 = every area), its URL absolute */
    private static JsonObject activity(StubServer.Req req, JsonObject courier, String kind) {
        for (JsonObject a : State.list("activities")) {
            if (a.get("kind").getAsString().equals(kind) && inArea(a, courier)) {
                return withUrl(req, a);
            }
        }
        return null;
    }

    private static boolean inArea(JsonObject record, JsonObject courier) {
        int area = record.get("areaId").getAsInt();
        return area == 0 || area == courier.get("areaId").getAsInt();
    }

    private static JsonObject withUrl(StubServer.Req req, JsonObject activity) {
        JsonObject o = copy(activity, "activityName", "activityTitle");
        o.addProperty("contentUrl", "http://" + req.header("Host") + activity.get("contentUrl").getAsString());
        return o;
    }

    private static int daysLeft(JsonObject courier, String changeTimeField, int days) {
        if (!courier.has(changeTimeField)) {
            return 0;
        }
        long passed = (System.currentTimeMillis() - courier.get(changeTimeField).getAsLong()) / (24 * 3600 * 1000L);
        return (int) Math.max(0, days - passed);
    }

    private static JsonObject grant(JsonObject courier, String siteId) {
        for (JsonObject g : State.list("grants")) {
            if (mine(g, courier) && g.get("siteId").getAsString().equals(siteId)) {
                return g;
            }
        }
        return null;
    }

    /** the content of the first part of a multipart body (parts end at "\r\n--boundary") */
    private static byte[] part(byte[] body, byte[] end) {
        int start = indexOf(body, "\r\n\r\n".getBytes(), 0) + 4;
        return Arrays.copyOfRange(body, start, indexOf(body, end, start));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = from; i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return data.length;
    }

    /** the named fields of a record (missing ones as null) */
    static JsonObject copy(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            JsonElement e = from.get(f);
            o.add(f, e == null ? JsonNull.INSTANCE : e);
        }
        return o;
    }

    /** a record of the courier: its siteCourierId field is the courier's */
    static boolean mine(JsonObject record, JsonObject courier) {
        return record.get("siteCourierId").getAsString().equals(courier.get("siteCourierId").getAsString());
    }

    /** waiting for pickup (status 4) longer than the seed's overdueDays */
    static boolean overdue(JsonObject siteExpress) {
        return siteExpress.get("expressStatus").getAsInt() == 4 && siteExpress.get("createTime").getAsLong()
                < System.currentTimeMillis() - State.seed.get("overdueDays").getAsLong() * 24 * 3600 * 1000;
    }

    static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String logoUrl(StubServer.Req req, JsonObject company) {
        return "http://" + req.header("Host") + "/com/" + company.get("expressCompanyId").getAsString() + ".png";
    }
}
