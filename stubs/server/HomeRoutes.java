package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;

/**
 * Backend stand-in, home area: courier info, notices, ads, app version, home counts, express
 * companies.
 * To add (personal centre, backend.md §3b): steward center/getUserCenterInfo, center/getUpdateDay,
 * center/changeInfo, center/changeHeadImage, regist/uploadImage (multipart, part imageFile),
 * center/feedback, center/courier/authorized/site, center/getGrantSiteByName,
 * center/saveCourierGrantSite, center/getAccountInfo, home/syncCourierCustomer,
 * home/syncCustomerAddress, /site/business/site/other/syncSiteCustomer, ROOT* POST
 * /site/business/steward/center/changeInfo {courierId, autoSendDistributionMsg}.
 */
public class HomeRoutes {

    static void register() {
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
            return info;
        });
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
        // customers whose record changed after lastSyncTime (ms)
        StubServer.steward("home/getCustomerCount", req -> {
            JsonObject c = State.courierOf(req);
            long since = Long.parseLong(req.str("lastSyncTime") == null ? "0" : req.str("lastSyncTime"));
            int n = 0;
            for (JsonObject cu : State.list("customers")) {
                n += mine(cu, c) && cu.get("syncTime").getAsLong() > since ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("customerCount", n);
            return o;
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
                    notice += e.has("msgSendStatus") && e.get("msgSendStatus").getAsInt() == 2 ? 1 : 0;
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
