package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

/**
 * Backend stand-in, account area: login, SMS codes, registration, password reset and change, the
 * area tree (seed "areas": provinces, their cities, their districts) and the registration lists.
 */
public class AccountRoutes {

    static void register() {
        // body {mobile, type "1" password (md5 hex) | "0" sms code, password|smsCode, terminalType}
        StubServer.route("POST", "/uc/v1.0/courier/login", req -> {
            JsonObject c = State.find("couriers", "phone", req.str("mobile"));
            if (c == null) {
                throw new StubServer.Fail(1001, "该手机号未注册");
            }
            boolean bySms = "0".equals(req.str("type"));
            String given = bySms ? req.str("smsCode") : req.str("password");
            String expected = bySms ? State.smsCodes.get(req.str("mobile")) : c.get("password").getAsString();
            if (given == null || !given.equalsIgnoreCase(expected)) {
                throw new StubServer.Fail(1002, bySms ? "验证码错误" : "账号或密码错误");
            }
            if (c.get("userStatus").getAsInt() < 0) {
                throw new StubServer.Fail(1003, "账号已停用");
            }
            c.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            State.lastLogin = c;
            return StubServer.ok("cabinetToken", c.get("token"), "cabinetCourierId", c.get("cabinetCourierId"),
                    "siteCourierId", c.get("siteCourierId"), "accountId", c.get("accountId"));
        });
        // a new 6-digit code per phone, kept until used or replaced (the sign is not checked)
        StubServer.route("POST", "/unified-auth/v1.0/sms/code", req -> {
            // Nothing is texted here. The code is only kept in State.smsCodes, where a real SMS
            // service would send it to the phone.
            State.smsCodes.put(req.str("mobile"), String.format("%06d", new Random().nextInt(1000000)));
            return StubServer.ok();
        });
        StubServer.route("GET", "/unified-auth/v1.0/courier/exist", req ->
                StubServer.ok("result", State.find("couriers", "phone", req.str("mobile")) != null));
        // passwords arrive plain here; they are kept as md5 hex, as login sends them
        StubServer.route("POST", "/unified-auth/v1.0/courier", req -> {
            String phone = req.str("mobile");
            if (State.find("couriers", "phone", phone) != null) {
                throw new StubServer.Fail(1004, "该手机号已注册");
            }
            useCode(phone, req.str("mobileSmsVerifyCode"));
            JsonObject c = new JsonObject();
            c.addProperty("phone", phone);
            c.addProperty("password", State.md5(req.str("password")));
            c.addProperty("realName", req.str("realName"));
            c.addProperty("sex", req.num("sex", 1));
            c.addProperty("idCardNum", req.str("idCardNo"));
            for (String id : new String[]{"siteCourierId", "cabinetCourierId", "accountId"}) {
                c.addProperty(id, String.valueOf(State.nextId()));
            }
            JsonObject company = State.find("companies", "expressCompanyId", req.str("expressCompanyId"));
            c.addProperty("expressCompanyId", req.str("expressCompanyId"));
            c.addProperty("companyName", company == null ? "" : company.get("companyName").getAsString());
            c.addProperty("provinceId", req.num("provinceId", 0));
            c.addProperty("provinceName", req.str("province"));
            c.addProperty("cityId", req.num("cityId", 0));
            c.addProperty("cityName", req.str("city"));
            c.addProperty("areaId", req.num("areaId", 0));
            c.addProperty("areaName", req.str("area"));
            c.addProperty("areaCodeName", req.str("province") + req.str("area"));
            c.addProperty("userStatus", 1);
            c.addProperty("balance", 0);
            c.addProperty("createTime", System.currentTimeMillis());
            State.list("couriers").add(c);
            return StubServer.ok();
        });
        StubServer.route("PUT", "/uc/v1.0/courier/forget/password", req -> {
            JsonObject c = State.find("couriers", "phone", req.str("mobile"));
            if (c == null) {
                throw new StubServer.Fail(1001, "该手机号未注册");
            }
            useCode(req.str("mobile"), req.str("smsVerificationCode"));
            c.addProperty("password", State.md5(req.str("newPassword")));
            return StubServer.ok();
        });
        // {id} is the login's accountId
        StubServer.route("PUT", "/uc/v1.0/courier/{id}/password", req -> {
            JsonObject c = State.find("couriers", "accountId", req.str("id"));
            if (c == null) {
                throw new StubServer.Fail(401, "请先登录");
            }
            if (!State.md5(String.valueOf(req.str("oldPassword"))).equals(c.get("password").getAsString())) {
                throw new StubServer.Fail(1005, "原密码错误");
            }
            useCode(c.get("phone").getAsString(), req.str("smsVerificationCode"));
            c.addProperty("password", State.md5(req.str("newPassword")));
            return StubServer.ok();
        });
        StubServer.route("GET", "/basics/v1.0/area/province/list", req -> areas(State.list("areas")));
        StubServer.route("GET", "/basics/v1.0/area/city/{pid}/list", req -> areas(children(req.num("pid", 0))));
        StubServer.route("GET", "/basics/v1.0/area/area/{pid}/list", req -> areas(children(req.num("pid", 0))));
        // the cities registration is open in
        StubServer.steward("regist/getAreaList", req -> {
            JsonArray cities = new JsonArray();
            for (JsonObject p : State.list("areas")) {
                for (JsonElement city : areas(p.getAsJsonArray("cities"))) {
                    city.getAsJsonObject().addProperty("userNotesUrl", "");
                    cities.add(city);
                }
            }
            return cities;
        });
        StubServer.steward("regist/getAreaCodeList", req -> areas(children(req.num("areaId", 0))));
        StubServer.steward("regist/getExpressCompanyList", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject co : State.list("companies")) {
                out.add(HomeRoutes.copy(co, "expressCompanyId", "companyName"));
            }
            return out;
        });
    }

    /** a wrong or missing code fails; a right one is used up */
    private static void useCode(String phone, String code) {
        if (code == null || !code.equals(State.smsCodes.get(phone))) {
            throw new StubServer.Fail(1006, "验证码错误");
        }
        State.smsCodes.remove(phone);
    }

    /** the cities of a province or the districts of a city */
    private static Iterable<?> children(int pid) {
        for (JsonObject p : State.list("areas")) {
            if (p.get("areaId").getAsInt() == pid) {
                return p.getAsJsonArray("cities");
            }
            for (Object city : p.getAsJsonArray("cities")) {
                if (((JsonObject) city).get("areaId").getAsInt() == pid) {
                    return ((JsonObject) city).getAsJsonArray("areas");
                }
            }
        }
        return new JsonArray();
    }

    /** bare [{areaId, areaName}] */
    private static JsonArray areas(Iterable<?> from) {
        JsonArray out = new JsonArray();
        for (Object a : from) {
            out.add(HomeRoutes.copy((JsonObject) a, "areaId", "areaName"));
        }
        return out;
    }
}
