package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the in-memory data. Loaded from seed.json (class path) on every start; records
 * are Gson JsonObjects whose field names are the wire names the app uses. Tables are lists by name
 * ("couriers", "companies", "cabinets", "boxes", "stations", ...); a table no seed fills starts empty.
 */
public class State {

    static JsonObject seed;
    private static final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** phone -> last SMS code sent */
    static final Map<String, String> smsCodes = new HashMap<>();
    /** the courier of the last login, for calls that carry neither token nor courier id */
    static JsonObject lastLogin;
    private static long nextId;

    static synchronized void load() {
        tables.clear();
        smsCodes.clear();
        lastLogin = null;
        nextId = 100000;
        seed = new Gson().fromJson(new InputStreamReader(State.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    list(e.getKey()).add(item.getAsJsonObject());
                }
            }
        }
        hoursAgo(seed);
        for (JsonObject c : list("couriers")) {
            c.addProperty("password", md5(c.get("password").getAsString()));
        }
        // each cabinet's "columns" lists box types per column, top to bottom
        for (JsonObject cab : list("cabinets")) {
            JsonArray columns = cab.getAsJsonArray("columns");
            int boxNo = 0;
            for (int col = 0; col < columns.size(); col++) {
                JsonArray types = columns.get(col).getAsJsonArray();
                for (int row = 0; row < types.size(); row++) {
                    JsonObject box = new JsonObject();
                    box.addProperty("cabinetId", cab.get("cabinetId").getAsInt());
                    box.addProperty("cabNo", 1);
                    box.addProperty("boxNo", ++boxNo);
                    box.addProperty("columnNo", col + 1);
                    box.addProperty("rowNo", row + 1);
                    box.addProperty("boxIndex", 1);
                    box.addProperty("gridIndex", boxNo);
                    box.addProperty("type", types.get(row).getAsInt());
                    box.addProperty("status", "0");
                    list("boxes").add(box);
                }
            }
        }
        // a seeded order still in its cabinet occupies its box
        for (JsonObject o : list("cabinetOrders")) {
            for (JsonObject box : list("boxes")) {
                if ("0".equals(o.get("expressState").getAsString()) && box.get("cabinetId").equals(o.get("cabinetId"))
                        && box.get("boxNo").equals(o.get("boxNo"))) {
                    box.add("status", o.get("expressOrderId"));
                }
            }
        }
    }

    /** a seed field "xHoursAgo" (at any depth) becomes x, a time (ms) that many hours before now */
    private static void hoursAgo(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                hoursAgo(item);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new ArrayList<>(o.keySet())) {
                if (key.endsWith("HoursAgo")) {
                    o.addProperty(key.replace("HoursAgo", ""), System.currentTimeMillis() - (long) (o.remove(key).getAsDouble() * 3600000));
                } else {
                    hoursAgo(o.get(key));
                }
            }
        }
    }

    static synchronized List<JsonObject> list(String table) {
        List<JsonObject> l = tables.get(table);
        if (l == null) {
            tables.put(table, l = new ArrayList<>());
        }
        return l;
    }

    /** first record of the table whose field equals value (compared as strings) */
    static JsonObject find(String table, String field, Object value) {
        for (JsonObject o : list(table)) {
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** the SMS code last sent to phone, which only the phone's owner sees (for tests) */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    static synchronized long nextId() {
        return ++nextId;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The calling courier: by the token header the app sends after login, else by a courier id in
     * the request (any of the three ids), else the last login.
     */
    static JsonObject courierOf(StubServer.Req req) {
        String token = req.header("token");
        JsonObject c = token == null ? null : find("couriers", "token", token);
        for (String key : new String[]{"courierId", "memberId", "delivererId", "accountId", "receiverId", "userId"}) {
            String id = c == null ? req.str(key) : null;
            if (id != null) {
                for (String field : new String[]{"siteCourierId", "cabinetCourierId", "accountId"}) {
                    c = c == null ? find("couriers", field, id) : c;
                }
            }
        }
        if (c == null) {
            c = lastLogin;
        }
        if (c == null) {
            throw new StubServer.Fail(401, "请先登录");
        }
        return c;
    }
}
