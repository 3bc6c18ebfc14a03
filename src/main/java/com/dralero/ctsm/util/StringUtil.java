/*
 * Gathers static helpers for text and money handling: phone and express-code checks, parsing and
 * formatting amounts to two decimals, status-code tests, clipboard copy and stack-trace capture.
 * Several helpers fall back to 0, "0.00" or "" instead of throwing on bad input, but
 * getDelivedMoney can throw. getMoney and getUserBalance build on getDoubleValueWithString and
 * format2Decimal. getStringValueByDouble chains getDoubeWithEnd into addZeroForNum.
 */
package com.dralero.ctsm.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.dralero.ctsm.app.CTSMApplication;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Accepts exactly 11 characters: a listed three-character prefix such as 138, then eight
     * digits; "13812345678" passes, "12812345678" does not.
     */
    private static final Pattern CHINA_PATTERN = Pattern.compile("^((13[0-9])|(14[0,1,4-9])|(15[0-3,5-9])|(16[2,5,6,7])|(17[0-8])|(18[0-9])|(19[0-3,5-9]))\\d{8}$");

    public static boolean isPhoneLegal(String mobile) {
        return CHINA_PATTERN.matcher(mobile).matches();
    }

    /**
     * An unparsable price counts as 0. The double product goes through getDoubleValueWithString,
     * so "0.1" and 3 give 0.30000000000000004 and then "0.30".
     */
    public static String getMoney(String price, int num) {
        double p;
        try {
            p = Double.parseDouble(price);
        } catch (Exception e) {
            p = 0;
        }
        return getDoubleValueWithString(p * num + "");
    }


    public static String getDelivedMoney(String price, int num) {
        if (TextUtils.isEmpty(price)) return "共计0.00元";
        // A non-numeric price throws NumberFormatException here. The product keeps the price's own
        // scale, so "1.5" and 3 give "共计4.5元".
        BigDecimal bigDecimal = new BigDecimal(price);
        BigDecimal bigInt = new BigDecimal(num);
        bigDecimal = bigInt.multiply(bigDecimal);
        bigDecimal.setScale(3, BigDecimal.ROUND_UP);
        return "共计" + bigDecimal.toString() + "元";
    }

    /**
     * Requires one or more letters, digits, asterisks or hyphens, so an empty code fails.
     */
    public static boolean isCorrectExpressCode(String code) {
        String patternStr = "^[A-Za-z0-9*-]+$";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(code);
        return matcher.matches();
    }

    /**
     * Each stored balance defaults to 0 when it is missing or unparsable, and the sum is shown
     * with two decimals; "10.5" and "2" give "12.50".
     */
    public static String getUserBalance() {
        String ableBalance = ShareManager.getValue(CTSMApplication.getInstance(), "Cst.PN_USER_ABLEBALANCE");
        String ableUnbalance = ShareManager.getValue(CTSMApplication.getInstance(),
                "Cst.PN_USER_UNABLEBALANCE");
        double v1 = 0, v2 = 0;
        if (!TextUtils.isEmpty(ableBalance)) {
            try {
                v1 = Double.parseDouble(ableBalance);
            } catch (Exception e) {
                v1 = 0;
            }
        }
        if (!TextUtils.isEmpty(ableUnbalance)) {
            try {
                v2 = Double.parseDouble(ableUnbalance);
            } catch (Exception e) {
                v2 = 0;
            }
        }
        String value = (v1 + v2) + "";
        return StringUtil.format2Decimal(value);
    }

    /**
     * Returns "" for null or unparsable input, where getDoubleValueWithString returns "0.00"; "3"
     * becomes "3.00".
     */
    public static String format2Decimal(String d) {
        String out = "";

        try {
            double m = Double.parseDouble(d);
            out = new DecimalFormat("0.00").format(m);
        } catch (Exception e) {

        }

        return out;
    }

    /**
     * Builds seven independent digits 0-9, so the result is 7 characters long and can start with
     * 0.
     */
    public static String getRandomInfo() {
        Random random = new Random();
        String info = "";
        for (int j = 0; j < 7; j++) {
            info += random.nextInt(10);
        }
        return info;
    }


    /**
     * Rounds to cents, converts to an integer count and left-pads to 10 characters: 12.5 becomes
     * 1250 and then "0000001250". Cent counts beyond the int range wrap in the (int) cast.
     */
    public static String getStringValueByDouble(double dm) {
        double value = getDoubeWithEnd(dm);
        int newValue;
        newValue = (int) Math.round(value * 100);
        String highString = newValue + "";
        String info = addZeroForNum(highString, 10);
        return info;
    }

    /**
     * Strings already at or over strLength come back unchanged; ("42", 5) gives "00042".
     */
    public static String addZeroForNum(String str, int strLength) {
        int strLen = str.length();
        if (strLen < strLength) {
            while (strLen < strLength) {
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(str);
                str = sb.toString();
                strLen = str.length();
            }
        }
        return str;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored just below
     * that value, rounds HALF_UP to 2.67.
     */
    public static double getDoubeWithEnd(double dm) {
        BigDecimal bigDecimal = new BigDecimal(dm);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Texts of 20 or more characters keep their first 20 plus "...", so a text of exactly 20
     * characters also gains the ellipsis.
     */
    public static String getExpressLocation(String location) {
        String info = "";
        if (location.length() >= 20) {
            info = location.substring(0, 20) + "...";
        }
        return location.length() >= 20 ? info : location;
    }

    /**
     * Null gives false. These codes plus those in IsExpressSign form exactly the set
     * isExpressFinish accepts, so change them together.
     */
    public static boolean IsExpressBack(Integer orderStatus) {
        return orderStatus != null
                && (orderStatus == 17 || orderStatus == 13 || orderStatus == 14);
    }

    public static boolean IsExpressSign(Integer orderStatus) {
        return orderStatus != null
                && (orderStatus == 5 || orderStatus == 6 || orderStatus == 9
                || orderStatus == 11 || orderStatus == 12 || orderStatus == 15);
    }

    /**
     * True only for one of six four-character codes; null and "" give false.
     */
    public static boolean isExpressInProcess(String statusInStand) {
        boolean inPro = false;

        if (statusInStand != null && !"".equals(statusInStand)
                && ("0003".equals(statusInStand) || "0005".equals(statusInStand)
                || "0001".equals(statusInStand) || "0002".equals(statusInStand)
                || "0006".equals(statusInStand) || "0031".equals(statusInStand))) {
            inPro = true;
        }

        return inPro;
    }


    /**
     * The pattern allows zero digits, so "" counts as numeric, while signs and decimal points do
     * not.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static String getDoubleValueWithString(String value) {
        String newValue;
        double d;
        try {
            d = Double.parseDouble(value);
            newValue = new DecimalFormat("#0.00").format(d);
        } catch (Exception e) {
            newValue = "0.00";
        }
        return newValue;
    }

    /**
     * Rounds by formatting to two decimals and parsing back, so "1.239" gives 1.24; bad input
     * gives 0.
     */
    public static Double getDoubleValueWithDouble(String value) {
        double d = 0;
        try {
            d = Double.parseDouble(value);
            d = Double.parseDouble(new DecimalFormat("#0.00").format(d));
        } catch (Exception e) {
            d = 0;
        }
        return d;
    }

    /**
     * A null array, an out-of-range index or a null element gives "". The index must be
     * non-negative, because the null check reads args[index] outside the try.
     */
    public static String getArrayInfoByIndex(String[] args, int index) {
        String info = "";

        if (args == null) return info;

        if (args.length == 0) return info;

        if (args.length <= index) return info;

        if (args[index] == null) return info;

        try {
            info = args[index];
        } catch (Exception e) {

        }

        return info;
    }


    /**
     * Copies s as a plain-text clip labelled "运单号"; any exception makes the method return false.
     */
    public static boolean copyStringToClipboard(Context context, String s) {
        boolean result = true;
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("运单号", s);
            cmb.setPrimaryClip(myClip);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Null gives "". Otherwise the full printed stack trace is captured; StringWriter.close has no
     * effect, so sw is still readable after the finally block.
     */
    public static String getExceptionString(Throwable err) {

        if (err == null) return "";

        String out = "";

        StringWriter sw = null;
        PrintWriter pw = null;

        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            err.printStackTrace(pw);
            pw.flush();
            sw.flush();
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }

        out = sw.toString();

        return out;
    }

    /**
     * Null, empty or unparsable text gives 0: "12a" gives 0 and "007" gives 7.
     */
    public static int getSafeInt(String x) {
        if (!TextUtils.isEmpty(x)) {
            try {
                return Integer.parseInt(x);
            } catch (NumberFormatException e) {
                e.printStackTrace();

            }
        }
        return 0;
    }

    public static String getStringValue(String input) {
        if(input == null) {
            return "";
        } else {
            return input;
        }
    }

    /**
     * Accepts exactly the union of the IsExpressBack and IsExpressSign codes.
     */
    public static boolean isExpressFinish(int express_state) {
        boolean flag = false;
        switch (express_state) {
            case 15:
            case 14:
            case 13:
            case 12:
            case 11:
            case 9:
            case 6:
            case 5:
            case 17:
                flag = true;
                break;
        }
        return flag;
    }

}
