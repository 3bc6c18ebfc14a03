/*
 * Converts between epoch times, Date objects and date strings in a handful of fixed patterns, and
 * builds strings for the current time, the current or previous month, today's bounds and relative
 * day labels. Most string-reading methods pass their input to getDateFromString, which accepts the
 * dashed "yyyy-MM-dd HH:mm:ss" form or a compact digit form, and then reformat the resulting Date
 * with a pattern of their own. Each call builds a new SimpleDateFormat, so no formatter is shared
 * between calls or threads. Most parse failures end in an empty string, 0 or null rather than an
 * exception reaching the caller.
 */
package com.dralero.ctsm.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 说明：时间格式化
 */
public class TimeFormator {

    public static final String FORMAT_DATE = "yyyy-MM-dd";

    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static final String FORMAT_DATE_HOUR_MIN = "yyyy-MM-dd HH:mm";

    public static final String FORMAT_DATE_HOUR_CHS = "yyyy年MM月dd日HH时";

    public static final String FORMAT_TIME = "HH:mm:ss";
    public static final String FORMAT_HOUR_MIN = "HH:mm";

    /**
     * Compact eight-digit date such as "20240305", used by getCurrentTimeYMD.
     */
    public static final String FORMAT_MONTH_DAY = "yyyyMMdd";
    /**
     * Seventeen digits ending in milliseconds; getDateFromString cuts such strings to their first
     * 14 digits before parsing.
     */
    public static final String FORMAT_LONG = "yyyyMMddHHmmssSSS";

    /**
     * Takes epoch seconds as text; appending "000" multiplies by 1000, so "1700000000" becomes
     * 1700000000000 ms. Null or empty input returns "", while non-digit text throws
     * NumberFormatException to the caller.
     */
    public static String formatToDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.getDefault());
        return format.format(new Date(Long.parseLong(time + "000")));
    }

    /**
     * Takes epoch milliseconds directly, unlike formatToDate, and formats in the default time
     * zone.
     */
    public static String formatToDateV2(long time) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.getDefault());
        return format.format(new Date(time));
    }

    /**
     * Parses with the first pattern and reformats with the second, e.g. "2024-03-05" from
     * "yyyy-MM-dd" to "yyyyMMdd" gives "20240305"; any exception, including an unparsable date or
     * a bad pattern, is printed and yields "".
     */
    public static String changeDateFormat(String date, String original_format, String new_format) {
        String new_date_string = "";
        DateFormat original = new SimpleDateFormat(original_format, Locale.getDefault());
        Date original_date = null;
        try {
            original_date = original.parse(date);
            DateFormat new_date = new SimpleDateFormat(new_format, Locale.getDefault());
            new_date_string = new_date.format(original_date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new_date_string;
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentTime(String format) {
        // An invalid pattern throws IllegalArgumentException to the caller.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        String date = simpleDateFormat.format(new Date());
        return date;
    }


    /**
     * 获取当前时间(年月日)
     */
    public static String getCurrentTimeYMD() {
        return getCurrentTime(FORMAT_MONTH_DAY);
    }

    /**
     * 获取前一个月
     */
    public static String getCurrentMonthBefore() {
        Calendar cal = Calendar.getInstance();
        // Calendar.add keeps the date valid by clamping the day, e.g. 31 March 2024 becomes 29
        // February, so the yyyyMM result is the previous month.
        cal.add(Calendar.MONTH, -1);

        cal.get(Calendar.DATE);
        cal.get(Calendar.MONTH);
        cal.get(Calendar.MONTH);
        cal.get(Calendar.YEAR);
        cal.get(Calendar.DAY_OF_WEEK);
        cal.get(Calendar.DAY_OF_MONTH);
        cal.get(Calendar.DAY_OF_YEAR);

        Date date2 = cal.getTime();
        // Six digits such as "202402".
        String years = new SimpleDateFormat("yyyyMM").format(date2);
        return years;
    }

    /**
     * 获取当前月
     */
    public static String getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        // Adding zero months leaves the calendar unchanged, so this yields the current yyyyMM.
        cal.add(Calendar.MONTH, 0);

        cal.get(Calendar.DATE);
        cal.get(Calendar.MONTH);
        cal.get(Calendar.MONTH);
        cal.get(Calendar.YEAR);
        cal.get(Calendar.DAY_OF_WEEK);
        cal.get(Calendar.DAY_OF_MONTH);
        cal.get(Calendar.DAY_OF_YEAR);

        Date date2 = cal.getTime();
        String years = new SimpleDateFormat("yyyyMM").format(date2);
        return years;
    }

    /**
     * Labels a parsed time by calendar day: the date part is compared with the strings from
     * getToday, getYesterday and getYesterdayBefore, so 00:05 today and 23:55 yesterday get
     * different labels although ten minutes apart. E.g. "20240304083000" read on 5 March gives "昨天
     * 08:30:00"; older days give "2024-03-01 08:30:00".
     */
    public static String getTimeFormatReceiverExpress(String strDate) {
        StringBuffer sbTime = new StringBuffer();

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");

        try {
            // An unparsable input makes getDateFromString return null, formatting null throws, and
            // the empty catch returns "".
            Date dateTmp = TimeFormator.getDateFromString(strDate);
            String time = sdfTime.format(dateTmp);
            String date = sdfDate.format(dateTmp);
            if (date.equals(getToday())) {
                sbTime.append("今天  ");
            } else if (date.equals(getYesterday())) {
                sbTime.append("昨天  ");
            } else if (date.equals(getYesterdayBefore())) {
                sbTime.append("前天  ");
            } else {
                sbTime.append(date + " ");
            }
            sbTime.append(time);

        } catch (Exception e) {

        }

        return sbTime.toString();
    }

    public static String getToday() {
        Date today = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(today);
        // Adding zero days keeps today; the two methods below use -1 and -2, which roll back
        // across month and year ends, e.g. 1 March 2024 gives "2024-02-29".
        cal.add(Calendar.DAY_OF_MONTH, 0);
        Date beforeDate = cal.getTime();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(beforeDate);
        return date;
    }

    public static String getYesterday() {
        Date today = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(today);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        Date beforeDate = cal.getTime();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(beforeDate);
        return date;
    }

    public static String getYesterdayBefore() {

        Date today = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(today);
        cal.add(Calendar.DAY_OF_MONTH, -2);
        Date beforeDate = cal.getTime();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(beforeDate);
        return date;
    }

    /**
     * Compares only the yyyy-MM-dd prefix, since DateFormat.parse ignores trailing text, so
     * "2024-03-05 23:00:00" equals "2024-03-05". An empty DATE1 returns -1 even when DATE2 is also
     * empty, an empty DATE2 alone returns 1, and a parse failure or null returns 0, the same as
     * equal dates.
     */
    public static int compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        if ("".equals(DATE1)) {
            return -1;
        }
        if ("".equals(DATE2)) {
            return 1;
        }
        if ("".equals(DATE2) && "".equals(DATE1)) {
            return 0;
        }
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Chooses the pattern by the presence of a dash: with none, the input is read as
     * yyyyMMddHHmmss after being cut to 14 characters, so a FORMAT_LONG string like
     * "20240305083000123" parses as "20240305083000". Inputs that fit neither pattern completely,
     * such as "2024-03-05" or "20240305", fail to parse, print the trace and return null.
     */
    public static Date getDateFromString(String strDate) {
        if (strDate == null) {
            return null;
        }

        boolean compact = strDate.indexOf('-') < 0;
        if (compact && strDate.length() >= 14) {
            strDate = strDate.substring(0, 14);
        }

        SimpleDateFormat sdfDateStatic = new SimpleDateFormat(compact ? "yyyyMMddHHmmss" : FORMAT_DATE_TIME);
        Date retDate = null;
        try {
            retDate = sdfDateStatic.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return retDate;
    }

    /**
     * Same date-only comparison as compare_date but with no empty-string checks; empty, null or
     * unparsable input silently returns 0.
     */
    public static int compare_data_info(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
        }
        return 0;
    }


    /**
     * Compares the raw strings, not parsed dates, so the order is right only when both use the
     * same zero-padded pattern, e.g. "2024-03-05" before "2024-03-10"; the result is
     * String.compareTo's difference, not just -1, 0 or 1, and a null beforeDate throws.
     */
    public static long compareDate(String beforeDate, String afterDate) {
        return beforeDate.compareTo(afterDate);
    }

    /**
     * Same lexical comparison as compareDate, returned as int.
     */
    public static int compareDateNew(String beforeDate, String afterDate) {

        return beforeDate.compareTo(afterDate);
    }

    /**
     * 获取当前时间(精确到毫秒)
     */
    public static String getTimeWithMinutes() {
        // Seventeen digits including milliseconds, in the FORMAT_LONG pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_LONG);
        String date = simpleDateFormat.format(new Date());
        return date;
    }

    public static String getTime() {
        // Fourteen digits, the compact form getDateFromString reads back unchanged.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = simpleDateFormat.format(new Date());
        return date;
    }


    /**
     * Rewrites either input form as yyyy-MM-dd HH:mm:ss; null returns "" early, and an unparsable
     * string gives a null Date whose formatting throws into the empty catch, also "".
     */
    public static String getReadableTime(String strDate) {
        String readableDate = "";
        if (strDate == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_TIME);
        try {
            Date retDate = TimeFormator.getDateFromString(strDate);
            readableDate = sdf.format(retDate);
        } catch (Exception e) {
        }
        return readableDate;
    }


    /**
     * This and the following readers share one scheme: parse with getDateFromString, format with a
     * fixed pattern, and return "" for null or unparsable input through the caught exception.
     */
    public static String getyyyyMMdd(String strDate) {
        String readableDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
        try {
            Date retDate = TimeFormator.getDateFromString(strDate);
            readableDate = sdf.format(retDate);
        } catch (Exception e) {
        }
        return readableDate;
    }

    public static String getyyyyMMdd02(String strDate) {
        String readableDate = "";
        // Dotted output such as "2024.03.05".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        try {
            Date retDate = TimeFormator.getDateFromString(strDate);
            readableDate = sdf.format(retDate);
        } catch (Exception e) {
        }
        return readableDate;
    }


    public static String getReadableTimeNewInfo(String strDate) {
        String readableDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date retDate = TimeFormator.getDateFromString(strDate);
            readableDate = sdf.format(retDate);
        } catch (Exception e) {
        }
        return readableDate;
    }

    public static String getReadableTimeShort(String strDate) {
        String readableDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date retDate = TimeFormator.getDateFromString(strDate);
            readableDate = sdf.format(retDate);
        } catch (Exception e) {
        }
        return readableDate;
    }

    public static String getReadableTimenew(String strDate) {
        String readableDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (strDate != null) {

            try {
                Date retDate = TimeFormator.getDateFromString(strDate);
                readableDate = sdf.format(retDate);
            } catch (Exception e) {
            }
        }


        return readableDate;
    }


    /**
     * Splits on dashes and uses the second and third parts, so "2024-03-05" gives "03月05日"; with a
     * time attached, "2024-03-05 10:00:00" gives "03月05 10:00:00日". Fewer than three parts or null
     * input is caught and returns "".
     */
    public static String getTimeMonthAndDay(String time_yyyy_mm_dd) {
        String str = "";
        try {
            String[] array = time_yyyy_mm_dd.split("-");
            str = array[1] + "月" + array[2] + "日";
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * "20240305" gives "03月05日"
     */
    public static String getMonthAndDayDesc(String yyyyMMdd) {
        // No length check: input shorter than eight characters throws
        // StringIndexOutOfBoundsException.
        return yyyyMMdd.substring(4, 6) + "月" + yyyyMMdd.substring(6, 8) + "日";
    }

    public static String getShortReadableTime(String strDate) {
        String readableDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (strDate != null) {
            if ("".equals(strDate)) {

            }
        }
        // Null and empty input both reach getDateFromString, which returns null, and end in ""
        // through the caught exception.
        try {
            Date retDate = TimeFormator.getDateFromString(strDate);
            readableDate = sdf.format(retDate);
        } catch (Exception e) {
        }

        return readableDate;
    }

    /**
     * Clears hour, minute and second but not milliseconds, which the 14-digit pattern omits
     * anyway, giving today's midnight such as "20240305000000".
     */
    public static String getTodayMinTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);

        return simpleDateFormat.format(calendar1.getTime());
    }


    /**
     * Same result as getCurrentMonthBefore, e.g. "202402" during March 2024.
     */
    public static String getPreviousMonth() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.MONTH, -1);
        return simpleDateFormat.format(calendar1.getTime());
    }


    public static String getTodayMaxTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        // Moves to the next midnight; the lenient calendar rolls day 32 over, so on 31 March this
        // gives "20240401000000", and with getTodayMinTime it marks the start and end of today.
        calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) + 1);
        return simpleDateFormat.format(calendar1.getTime());
    }

    public static String getCurrentTime() {
        return getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }


    public static String getCurrentTimeShort() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = simpleDateFormat.format(new Date());
        return date;
    }

    /**
     * Picks a label from elapsed time measured against today's midnight rather than a fixed
     * 24-hour window; input must match the dashed pattern, and anything unparsable returns "".
     */
    public static String parseDate(String time) {
        String timeview = "";
        SimpleDateFormat format;

        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // 24小时
            long localtime = 1000 * 3600 * 24;

            Date parse = format.parse(time);
            long tamp = parse.getTime();

            Calendar instance = Calendar.getInstance();
            // 今天已过去的毫秒数(按当前时分秒计算)
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            int min = instance.get(Calendar.MINUTE);
            int secend = instance.get(Calendar.SECOND);
            // Milliseconds since today's midnight; at 10:00 this is 36,000,000. Yesterday 23:00 is
            // 39,600,000 ms old, not below 36,000,000 but below 86,400,000 + 36,000,000, so it
            // gets "昨天".
            int currentMillis = (hour * 3600 + min * 60 + secend) * 1000;
            long millis2 = instance.getTimeInMillis();

            long days = millis2 - tamp;

            // Future times give a negative difference and fall under "今天"; anything older than the
            // start of the day before yesterday matches no branch and returns "".
            if (days < currentMillis) {
                timeview = "今天";

            } else if (days < localtime + currentMillis) {
                timeview = "昨天";

            } else if (days < currentMillis + 2 * localtime) {
                timeview = "前天";

            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return timeview;
    }

    /**
     * Returns whole seconds from one to two, positive when two is later, e.g. "2024-03-05
     * 10:00:00" to "2024-03-05 10:01:30" gives 90; unparsable input returns Integer.MAX_VALUE
     * instead of a difference.
     */
    public static int compareTime(String one, String two) {
        String fmt = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        int secend = 0;
        try {
            Date d1 = sdf.parse(one);
            Date d2 = sdf.parse(two);
            GregorianCalendar gc = new GregorianCalendar();
            GregorianCalendar gcc = new GregorianCalendar();
            gc.setTime(d1);
            gcc.setTime(d2);
            //相差的秒数
            secend = (int) ((gcc.getTimeInMillis() - gc.getTimeInMillis()) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            secend = Integer.MAX_VALUE;
        }
        return secend;
    }
}
