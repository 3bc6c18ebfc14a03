/*
 * Holds process-wide login session and runtime state, reached through the static getInstance that
 * onCreate sets. Session values are written to ShareManager on every set and read back in
 * onCreate, so they survive restarts. These are the courier id, box courier id, token, capital
 * account id, and courier info stored as JSON. loginOut clears them by setting empty values. Other
 * state lives only in memory: IMEI, screen height, notice, sync info and the last picked box per
 * cabinet. The scanner-model checks match substrings of the device's manufacturer and brand.
 */
package com.dralero.ctsm.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.RefouceExpressBeans;
import com.dralero.ctsm.bean.SyncInfo;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.network.response.GetNoticeResponse;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 应用入口：保存登录会话（存于SharedPreferences，重启后仍在）、设备类型和运行时状态
 */
public class CTSMApplication extends Application {

    /**
     * Assigned in onCreate; getInstance returns null until the application object has been
     * created.
     */
    private static CTSMApplication instance;

    /** 旧版登录信息：旧版页面（如AllDotActivity）读其userId，随courierId设置 */
    public static LoginBeans loginBeans;
    public static Map<String, RefouceExpressBeans> expressInMap = new HashMap<>();

    public boolean isShowRed;

    private String courierId;
    private String boxCourierId;
    private String token;
    private String capitalAccountId;
    private CourierInfo courierInfo;
    private String imei;
    private int screenHeight;
    private GetNoticeResponse notice;
    private SyncInfo syncInfo;
    /**
     * In-memory map from cabinet id to the last chosen box number, lost when the process ends.
     */
    private Map<Integer, Integer> lastPickBoxNo = new HashMap<>();

    public static CTSMApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // setCourierId is used instead of a plain assignment so that loginBeans is rebuilt at
        // startup; it also writes the value it just read back to storage.
        setCourierId(ShareManager.getValue(this, Constant.COURIER_ID));
        boxCourierId = ShareManager.getValue(this, Constant.BOX_COURIER_ID);
        token = ShareManager.getValue(this, Constant.TOKEN);
        capitalAccountId = ShareManager.getValue(this, Constant.CAPITAL_ACCOUNT_ID);
        // Gson returns null for an empty or absent string, so after loginOut, which stores "",
        // courierInfo starts as null.
        courierInfo = new Gson().fromJson(ShareManager.getValue(this, Constant.COURIER_INFO), CourierInfo.class);
        MemoryStorage.getInstance().init();
        // PinyinNewAdapter skips icon loading until this init has run.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public Context getContext() {
        return this;
    }

    public String getCourierId() {
        return courierId;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
        ShareManager.setValue(this, Constant.COURIER_ID, courierId);
        // loginBeans is rebuilt on every call, including the call from loginOut, which then sets
        // it to null.
        loginBeans = new LoginBeans(0, false);
        loginBeans.userId = courierId;
    }

    public String getBoxCourierId() {
        return boxCourierId;
    }

    public void setBoxCourierId(String boxCourierId) {
        this.boxCourierId = boxCourierId;
        ShareManager.setValue(this, Constant.BOX_COURIER_ID, boxCourierId);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        ShareManager.setValue(this, Constant.TOKEN, token);
    }

    public String getCapitalAccountId() {
        return capitalAccountId;
    }

    public void setCapitalAccountId(String capitalAccountId) {
        this.capitalAccountId = capitalAccountId;
        ShareManager.setValue(this, Constant.CAPITAL_ACCOUNT_ID, capitalAccountId);
    }

    public CourierInfo getCourierInfo() {
        return courierInfo;
    }

    public void setCourierInfo(CourierInfo courierInfo) {
        this.courierInfo = courierInfo;
        // Null is stored as an empty string, which the Gson read in onCreate turns back into null.
        ShareManager.setValue(this, Constant.COURIER_INFO, courierInfo == null ? "" : new Gson().toJson(courierInfo));
    }

    /**
     * 退出登录：清空会话
     */
    public void loginOut() {
        // Each setter also writes its empty value to storage, so the logout persists across
        // restarts.
        setCourierId("");
        setBoxCourierId("");
        setToken("");
        setCapitalAccountId("");
        setCourierInfo(null);
        loginBeans = null;
    }

    /**
     * 读取设备IMEI（需READ_PHONE_STATE权限，取不到时为空）
     */
    public void setImei() {
        // getDeviceId throws a SecurityException without the phone-state permission; any exception
        // leaves imei empty.
        try {
            imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            imei = "";
        }
    }

    public String getImei() {
        // imei is null when setImei was never called or the platform returned null; callers get ""
        // instead.
        return imei == null ? "" : imei;
    }

    /********************************扫描枪设备********************************/
    private static boolean isMaker(String... names) {
        // Manufacturer and brand are joined and upper-cased with Locale.ROOT, so the substring
        // match ignores case and avoids locale-specific casing. For example, manufacturer "Urovo"
        // becomes "UROVO ...", which contains "UROVO".
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toUpperCase(Locale.ROOT);
        for (String name : names) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** 东集(SEUIC) */
    public boolean isDongJiGun() {
        return isMaker("SEUIC");
    }

    /** 德沃 */
    public boolean isDeWoGun() {
        return isMaker("DEWO");
    }

    /** 亿阁 */
    public boolean isYiGeGun() {
        return isMaker("YIGE");
    }

    /** 优博讯(UROVO) */
    public boolean isYouBoXunGun() {
        return isMaker("UBX", "UROVO");
    }

    public boolean isGunMachine() {
        return isDongJiGun() || isDeWoGun() || isYiGeGun() || isYouBoXunGun();
    }

    /**
     * 柜子有蓝牙地址且用户开启了蓝牙投递时，优先用蓝牙
     */
    public boolean canUseBluetooth(Cabinet cabinet) {
        // All three conditions must hold. The preference defaults to false, so Bluetooth stays off
        // until the user turns it on.
        return cabinet != null && !TextUtils.isEmpty(cabinet.getBluetoothMac())
                && ShareManager.getBooleanValue(this, Constant.BLUETOOTH_DELIVERY, false);
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /********************************系统公告********************************/
    public GetNoticeResponse getNotice() {
        return notice;
    }

    public void setNotice(GetNoticeResponse notice) {
        this.notice = notice;
    }

    /** 有公告内容时显示公告栏 */
    public boolean isNeedDisplayNotice() {
        return notice != null && !TextUtils.isEmpty(notice.getContent());
    }

    /** 强制公告（如系统维护）时弹窗 */
    public boolean isNeedShowNotice() {
        // An enforced notice with empty content does not pop up, because it must also pass the
        // display check.
        return isNeedDisplayNotice() && notice.getIsEnforce() == 1;
    }

    /** 有公告时每分钟重新获取一次，公告结束后停止 */
    public long getNoticeEndLessTime() {
        // The value is in milliseconds; 0 means no further refresh is scheduled.
        return isNeedDisplayNotice() ? 60 * 1000 : 0;
    }

    public SyncInfo getSyncInfo() {
        return syncInfo;
    }

    public void setSyncInfo(SyncInfo syncInfo) {
        this.syncInfo = syncInfo;
    }

    /** 该柜子上次选中的格口号，没有时为0 */
    public int getLastPickBoxNo(int cabinetId) {
        Integer boxNo = lastPickBoxNo.get(cabinetId);
        // A missing entry unboxes to 0 instead of throwing.
        return boxNo == null ? 0 : boxNo;
    }

    public void setLastPickBoxNo(int cabinetId, Integer boxNo) {
        // A null boxNo stored here also reads back as 0.
        lastPickBoxNo.put(cabinetId, boxNo);
    }

    /** xlog的替身直接写入android.util.Log，没有缓存需要写出 */
    public void writeXLogToFile(boolean isSync) {
    }

    public void finishCloseXLog() {
    }
}
