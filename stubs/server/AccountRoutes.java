package server;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Backend stand-in, account area: login.
 * To add (backend.md): POST /uc/v1.0/courier/forget/password {mobile,newPassword,smsVerificationCode},
 * PUT /uc/v1.0/courier/{id}/password {newPassword,oldPassword,smsVerificationCode},
 * POST /unified-auth/v1.0/sms/code {check,mobile,sign,"smsTemplateType ",timestamp} (keep the code
 * in State.smsCodes; don't check sign), GET /unified-auth/v1.0/courier/exist?mobile {result},
 * POST /unified-auth/v1.0/courier (register), PUT /unified-auth/v1.0/courier/{courierId}/info,
 * GET /basics/v1.0/area/province/list, /basics/v1.0/area/city/{pid}/list,
 * /basics/v1.0/area/area/{pid}/list (bare arrays of {areaId,areaName}), steward regist/getAreaList,
 * regist/getAreaCodeList, regist/getExpressCompanyList.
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
    }
}
