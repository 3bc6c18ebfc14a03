/*
 * Static helpers for account state and device details. The login phone number is stored through
 * ShareManager, the login check reads PrefsUtil, and the remaining methods query Android system
 * services, settings and the package manager. The two input checks show a long toast naming the
 * first failing field and return false.
 */
package com.dralero.ctsm.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.contanst.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalUtils {
	/** 电话号码校验正则表达式 **/
	public final static String CHINA_PHONENUMBER_REGEX = "\\d{11}";
	/** 中国移动电话号码正则表达式 **/
	public final static String CHINA_YIDONG_REGEX = "^1(3[4-9]|5[012789]|8[78])\\d{8}$";

	private static final String TAG = PersonalUtils.class.getSimpleName();

	/**
	 * 获取手机号
	 */
	public static String getLoginPhoneNum(Context context) {
		String strAccount = ShareManager.getValue(context, Constant.APPTHREE_USER_ACCOUNT);
		return strAccount;
	}

	/**
	 * 设置手机号
	 */
	public static void setLoginPhoneNum(String number, Context context) {
		ShareManager.setValue(context, Constant.APPTHREE_USER_ACCOUNT, number);
	}

	/**
	 * 登录态
	 */
	public static void saveLoginSate(int loginState, Context context) {
		ShareManager.setInt(context, Constant.APPTHREE_LOGIN_STATE, loginState);
	}

	/**
	 * 登录是否成功
	 */
	public static boolean isLoginSuccess(Context context) {
		String loginState = PrefsUtil.get(context, Constant.APPTHREE_LOGIN_STATE);
		// Login counts as successful only when the stored value is exactly "10"; PrefsUtil.get
		// returns "" for a missing key, which gives false.
		return "10".equals(loginState);
	}

	/**
	 * 获取SIM卡的IMSI编号
	 */
	public static String getImsi(Context context) {
		String deResult = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a SecurityException when the phone-state permission is
			// missing, is caught and turns into null.
			deResult = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
			deResult = null;
		}
		return deResult;
	}

	/**
	 * 检测飞行模式是否开启
	 */
	public static boolean isAirplaneModeOn(Context context) {
		// A missing setting falls back to 0 and so reads as off.
		return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * 该方法只能匹配11位数字的手机号
	 */
	public static boolean isPhoneNumber(String msisdn) {
		Pattern pattern = Pattern.compile(CHINA_PHONENUMBER_REGEX);
		Matcher matcher = pattern.matcher(msisdn);
		// matches() needs the whole string to match, so only exactly 11 digits pass; a 12-digit
		// string or one with a leading plus fails, and null throws NullPointerException.
		return matcher.matches();
	}

	/**
	 * 根据regex进行手机号码的判断
	 */
	public static boolean isPhoneNumber(String msisdn, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(msisdn);
		return matcher.matches();
	}

	public static boolean isRightPhoneAndRightCode(String phone, String code) {
		boolean result = false;
		// Only the length is checked, not that the characters are digits. The phone is checked
		// before the code, so at most one toast is shown.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			ToastTool.showToastLong(CTSMApplication.getInstance(), "请输入正确的手机号码");
		} else if (TextUtils.isEmpty(code)) {
			ToastTool.showToastLong(CTSMApplication.getInstance(), "请输入正确的密码");
		} else {
			result = true;
		}
		return result;
	}

	public static boolean isRightPhone(String phone) {
		boolean result = false;
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			ToastTool.showToastLong(CTSMApplication.getInstance(), "请输入正确的手机号码");
		} else {
			result = true;
		}
		return result;
	}
	
	 /**
     * 获取当前应用的版本号
     */
    public static String getVersion(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Stays "" when the package lookup fails.
            versionName = info.versionName;
        } catch (Exception e) {
           e.printStackTrace();
        }
        return versionName;
    }

}
