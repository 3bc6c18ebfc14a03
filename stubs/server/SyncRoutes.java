package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Backend stand-in, background jobs: customer sync (the courier's customers and their addresses,
 * a station's or cabinet's customers), the Qiniu upload token and the upload itself (with the
 * setting on, the app's Qiniu SDK posts to the stand-in), the waybill photo report, the APK download.
 */
public class SyncRoutes {

    static void register() {
        // customers changed after lastSyncTime (ms)
        StubServer.steward("home/getCustomerCount", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("customerCount", changed(req, courier(req)).size());
            return o;
        });
        // the changed customers, oldest first, maxCount a page: the courier's, or a site's (station or cabinet)
        for (String path : new String[]{"home/syncCourierCustomer", "home/syncCustomerAddress", "/site/business/site/other/syncSiteCustomer"}) {
            StubServer.steward(path, req -> {
                List<JsonObject> changed = changed(req, path.startsWith("/")
                        ? cu -> cu.get("siteId").getAsString().equals(req.str("siteId")) : courier(req));
                int max = State.seed.get("syncPageSize").getAsInt();
                JsonArray page = new JsonArray();
                for (JsonObject cu : StubServer.page(changed, 1, max)) {
                    page.add(HomeRoutes.copy(cu, "customerPhone", "customerAddress", "siteId"));
                }
                JsonObject o = new JsonObject();
                o.add("courierCustomerList", page);
                o.addProperty("maxCount", max);
                o.addProperty("syncTime", page.size() == 0 ? req.str("lastSyncTime") : changed.get(page.size() - 1).get("syncTime").getAsString());
                return o;
            });
        }
        // an upload token (a policy for one hour) and the domain the uploaded files are served from
        StubServer.route("GET", "/basics/v1.0/qiniu/token", req -> {
            State.courierOf(req);
            String policy = "{\"scope\":\"waybill\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            return StubServer.ok("token", "standin:" + State.nextId() + ":"
                            + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)),
                    "domainUrl", "http://" + req.header("Host") + "/photo");
        });
        // Qiniu's form upload (multipart key, token, file); the file is kept under its key
        StubServer.route("POST", "/", req -> {
            Map<String, String> form = multipart(req);
            JsonObject file = new JsonObject();
            file.addProperty("key", form.get("key"));
            file.addProperty("data", Base64.getEncoder().encodeToString(form.get("file").getBytes(StandardCharsets.ISO_8859_1)));
            State.list("uploads").add(file);
            JsonObject o = new JsonObject();
            o.addProperty("key", form.get("key"));
            o.addProperty("hash", State.md5(form.get("file")));
            return o;
        });
        StubServer.route("GET", "/photo/{key}", req -> {
            JsonObject file = State.find("uploads", "key", req.str("key"));
            return file == null ? null : Base64.getDecoder().decode(file.get("data").getAsString());
        });
        // the waybill photo of a courier's cabinet order: orderid, code (waybill), resource (its URL)
        StubServer.route("POST", "/courier/express/order/resource/upload", req -> {
            JsonObject o = State.find("cabinetOrders", "expressOrderId", req.str("orderid"));
            if (o == null || !o.get("expressId").getAsString().equals(req.str("code"))
                    || !o.get("cabinetCourierId").equals(State.courierOf(req).get("cabinetCourierId"))) {
                throw new StubServer.Fail(1, "订单不存在");
            }
            o.addProperty("backSheetPhoto", URI.create(req.str("resource")).getPath());
            return StubServer.ok();
        });
        // the installer of the version center/checkAppVersion offers
        StubServer.route("GET", "/app/{file}", req -> {
            JsonObject app = State.seed.getAsJsonObject("app");
            return app.get("downloadUrl").getAsString().endsWith("/app/" + req.str("file"))
                    ? ("APK " + app.get("appVersion").getAsString()).getBytes(StandardCharsets.UTF_8) : null;
        });
    }

    private static Predicate<JsonObject> courier(StubServer.Req req) {
        JsonObject c = State.courierOf(req);
        return cu -> HomeRoutes.mine(cu, c);
    }

    private static List<JsonObject> changed(StubServer.Req req, Predicate<JsonObject> whose) {
        String since = req.str("lastSyncTime");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cu : State.list("customers")) {
            if (whose.test(cu) && cu.get("syncTime").getAsLong() > (since == null ? 0 : Long.parseLong(since))) {
                out.add(cu);
            }
        }
        out.sort((a, b) -> Long.compare(a.get("syncTime").getAsLong(), b.get("syncTime").getAsLong()));
        return out;
    }

    /** the fields of a multipart/form-data body, each as ISO-8859-1 text (bytes kept as they are) */
    private static Map<String, String> multipart(StubServer.Req req) {
        String boundary = "--" + req.header("Content-Type").replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Map<String, String> form = new HashMap<>();
        for (String part : new String(req.raw, StandardCharsets.ISO_8859_1).split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name > 0 && name < head) {
                form.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.length() - 2));
            }
        }
        return form;
    }
}
