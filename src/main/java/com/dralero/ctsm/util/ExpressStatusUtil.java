/*
 * Maps numeric express status codes to a finished-or-not flag and to Chinese display labels.
 * isFinishExpress takes the code as a string and getStatusDesc takes an Integer; the two methods
 * share no state.
 */
package com.dralero.ctsm.util;

/**
 * @ClassName: ExpressStatusUtil
 * @Description: 快件状态辅助类
 */
public class ExpressStatusUtil {

    /**
     * Returns true only for the exact strings "5", "6", "7", "9", "11", "12" and "17". Null, empty
     * and every other string give false, including padded forms such as " 5" or "05", because each
     * test is exact string equality.
     */
    public static boolean isFinishExpress(String status) {
        boolean flag = false;
        if (status != null && !"".equals(status)) {
            if ("5".equals(status) || "6".equals(status) || "7".equals(status)
                    || "9".equals(status) || "11".equals(status) || "12".equals(status)
                    || "17".equals(status)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 根据快件状态获取描述
     */
    public static String getStatusDesc(Integer status) {
        // Null and any code outside 1–17 both return an empty string, so callers cannot tell an
        // unknown code from a missing one.
        if (status == null) {
            return "";
        }

        // The Integer is unboxed for each comparison against an int literal, so values are
        // compared and not references.
        if (status == 1) {
            return "入站";
        }

        if (status == 2) {
            return "待接收";
        }

        if (status == 3) {
            return "小站拒接";
        }

        if (status == 4) {
            return "待自提";
        }

        if (status == 5) {
            return "客户签收";
        }

        if (status == 6) {
            return "客户自签";
        }

        if (status == 7) {
            return "放弃投递";
        }

        if (status == 8) {
            return "待配送";
        }

        if (status == 9) {
            return "小站代签";
        }

        if (status == 10) {
            return "存件";
        }

        if (status == 11) {
            return "普通取件";
        }

        if (status == 12) {
            return "微信取件";
        }

        if (status == 13) {
            return "取消存件";
        }

        if (status == 14) {
            return "逾期件";
        }

        if (status == 15) {
            return "管理员开柜";
        }

        if (status == 16) {
            return "960端接收";
        }

        if (status == 17) {
            return "退件";
        }

        return "";
    }
}
