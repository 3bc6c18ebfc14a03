package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in, message area: the courier's push messages (pushType 1 business, 2 system
 * notices; createTime yyyyMMddHHmmssSSS), their unread counts; listing a page marks it read.
 * The SMS records (GET /mc/msg/list, /mc/v2/msg/agentList) are CabinetRecordRoutes'.
 */
public class MessageRoutes {

    static void register() {
        StubServer.steward("/mc/appPush/getUnreadCount", req -> counts(State.courierOf(req)));
        // the counts with the newest title and time of each type
        StubServer.steward("/mc/appPush/getUmsPage", req -> {
            JsonObject c = State.courierOf(req), o = counts(c);
            for (int type = 1; type <= 2; type++) {
                List<JsonObject> list = messages(c, type, "");
                if (!list.isEmpty()) {
                    String t = list.get(0).get("createTime").getAsString();
                    String prefix = type == 1 ? "biz" : "sys";
                    o.add(prefix + "Title", list.get(0).get("title"));
                    o.addProperty(prefix + "Time", t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8)
                            + " " + t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14));
                }
            }
            return o;
        });
        // rows messages of pushType older than findPageTime (empty: the newest)
        StubServer.steward("/mc/appPush/findPageForApp", req -> {
            List<JsonObject> list = messages(State.courierOf(req), req.num("pushType", 0), req.str("findPageTime"));
            JsonArray page = new JsonArray();
            for (JsonObject m : StubServer.page(list, 1, req.num("rows", 10))) {
                m.addProperty("read", true);
                page.add(HomeRoutes.copy(m, "msgId", "title", "content", "createTime", "businessType"));
            }
            return page;
        });
    }

    private static JsonObject counts(JsonObject courier) {
        JsonObject o = new JsonObject();
        int[] unread = new int[3];
        for (int type = 1; type <= 2; type++) {
            for (JsonObject m : messages(courier, type, "")) {
                unread[type] += m.get("read").getAsBoolean() ? 0 : 1;
            }
        }
        o.addProperty("bizCount", unread[1]);
        o.addProperty("sysCount", unread[2]);
        return o;
    }

    /** the courier's messages of the type created before the cursor, newest first */
    private static List<JsonObject> messages(JsonObject courier, int type, String before) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : State.list("messages")) {
            String time = m.get("createTime").getAsString();
            if (HomeRoutes.mine(m, courier) && m.get("pushType").getAsInt() == type
                    && (before == null || before.isEmpty() || time.compareTo(before) < 0)) {
                list.add(m);
            }
        }
        list.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        return list;
    }
}
