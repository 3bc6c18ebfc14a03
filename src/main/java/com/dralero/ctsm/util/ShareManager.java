/*
 * Reads and writes one private SharedPreferences file. The generic typed getters and setters take
 * a Context and a caller's key. Objects are stored as Base64 text of their Java serialization, and
 * the named settings reach the file through the application instance instead. Company objects and
 * the regex list are stored as Gson JSON strings. Every write uses apply(), which updates the
 * in-memory values at once and saves to disk in the background.
 */
package com.dralero.ctsm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.ComRegex;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.contanst.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * SharedPreferences(Constant.PREFS_NAME)读写
 */
public class ShareManager {

    private static final String LAST_OCR_EXPRESS_CODE = "last_ocr_input_express_code";
    private static final String LAST_OCR_PHONE = "last_ocr_input_phone";
    private static final String LAST_PICK_BOX_METHOD = "last_pick_box_method";
    private static final String AUTO_COMPANY = "auto_company";
    private static final String AUTO_COMPANY_STORE = "auto_company_store";
    private static final String LAST_EXPRESS_COMPANY = "last_express_company";
    private static final String LAST_EXPRESS_COMPANY_STORE = "last_express_company_store";
    private static final String COM_REGEX_LIST = "com_regex_list";

    /**
     * Every accessor goes through here, so all keys, generic and named, share the one file named
     * by Constant.PREFS_NAME.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Lets the named settings work without a Context; this depends on
     * CTSMApplication.getInstance() returning one when called.
     */
    private static SharedPreferences sp() {
        return sp(CTSMApplication.getInstance());
    }

    public static String getValue(Context context, String key) {
        // A missing key yields "" rather than null, and readObject relies on this to detect an
        // absent value.
        return sp(context).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // A missing key yields 0.
        return sp(context).getLong(key, 0);
    }

    public static void setLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    /**
     * 保存可序列化对象（Base64）
     */
    public static void saveObject(Context context, String key, Object object) {
        // The object and everything it references must be Serializable; otherwise writeObject
        // throws, the stack trace is printed, and the previous value under the key stays.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing flushes the object stream's buffer, so bos holds the complete bytes before
            // they are encoded.
            oos.close();
            setValue(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取对象，没有时为null
     */
    public static Object readObject(Context context, String key) {
        String value = getValue(context, key);
        if (value.length() == 0) {
            return null;
        }
        try {
            // Decoding uses the same Base64 flag as saveObject; corrupt text or a class that no
            // longer matches ends in the catch and returns null, the same as a missing key.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getLastOCRInputExpressCode() {
        return sp().getString(LAST_OCR_EXPRESS_CODE, "");
    }

    public static void setLastOCRInputExpressCode(String expressCode) {
        sp().edit().putString(LAST_OCR_EXPRESS_CODE, expressCode).apply();
    }

    public static String getLastOCRInputPhone() {
        return sp().getString(LAST_OCR_PHONE, "");
    }

    public static void setLastOCRInputPhone(String phone) {
        sp().edit().putString(LAST_OCR_PHONE, phone).apply();
    }

    public static int getLashPickBoxMethod() {
        // Returns 0 until a method has been stored.
        return sp().getInt(LAST_PICK_BOX_METHOD, 0);
    }

    public static void setLastPickBoxMethod(int method) {
        sp().edit().putInt(LAST_PICK_BOX_METHOD, method).apply();
    }

    public static boolean isAutoCompany() {
        // Both auto-company flags default to true until they are explicitly turned off.
        return sp().getBoolean(AUTO_COMPANY, true);
    }

    public static void setAutoCompany(boolean auto) {
        sp().edit().putBoolean(AUTO_COMPANY, auto).apply();
    }

    public static boolean isAutoCompanyStore() {
        return sp().getBoolean(AUTO_COMPANY_STORE, true);
    }

    public static void setAutoCompanyStore(boolean auto) {
        sp().edit().putBoolean(AUTO_COMPANY_STORE, auto).apply();
    }

    public static void setLastExpressCompany(ExpressCompanyV2 company) {
        // Each call builds a new Gson and stores the company as JSON text, replacing any previous
        // value.
        sp().edit().putString(LAST_EXPRESS_COMPANY, new Gson().toJson(company)).apply();
    }

    public static void setLastExpressCompanyStore(ExpressCompany company) {
        sp().edit().putString(LAST_EXPRESS_COMPANY_STORE, new Gson().toJson(company)).apply();
    }

    public static void setComRegexList(List<ComRegex> list) {
        sp().edit().putString(COM_REGEX_LIST, new Gson().toJson(list)).apply();
    }

    /**
     * 快递公司单号正则库，没有时为null
     */
    public static List<ComRegex> getComRegexList() {
        // The anonymous TypeToken subclass keeps the generic List<ComRegex> type, so Gson builds
        // ComRegex elements instead of generic maps.
        return new Gson().fromJson(sp().getString(COM_REGEX_LIST, ""), new TypeToken<List<ComRegex>>() {
        }.getType());
    }
}
