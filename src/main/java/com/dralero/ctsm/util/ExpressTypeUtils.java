/*
 * Turns code values from express records into Chinese display labels: message channel, delivery
 * type, status, pickup method and cabinet state. Most lookups return an empty string for an
 * unknown code, but getPickupTypeDesc falls back to "已签收" instead. getExpressStatusAndPickupType
 * combines getExpressStatusDesc and getPickupTypeDesc and adds the pickup method only for status
 * 5. No state is kept between calls.
 */
package com.dralero.ctsm.util;

/**
 * 快件类型辅助类
 */
public class ExpressTypeUtils {

    /**
     * 获取短信类别
     */
    public static String getMsgSendType(String status) {
        // A switch on a String throws NullPointerException when status is null. Codes "1", "2" and
        // "12" share one label, and codes not listed, such as "6" or "10", fall through to the
        // empty string.
        switch (status) {
            case "1":
            case "2":
                return "菜鸟短信代发";
            case "12":
                return "菜鸟短信代发";
            case "3":
                return "申通短信代发";
            case "5":
                return "中通短信代发";
            case "7":
                return "韵达短信代发";
            case "9":
                return "极兔短信代发";
            case "11":
                return "丰网短信代发";
            case "8":
                return "拼多多短信代发";
            case "4":
                return "圆通短信代发";
            case "13":
                return "抖音短信代发";
            case "20":
                return "京东短信代发";
            case "21":
                return "快手短信代发";
        }
        return "";
    }

    /**
     * 获取快件类型描述
     */
    public static String getExpressDeliverTypeDesc(Integer deliverType) {

        // Only 0, 1, 2 and 6 have labels; null and every other value leave the empty string.
        // getDeliverType below uses a different numbering for the same kinds of delivery: there
        // "0" is 自提件, while here 1 is.
        String expressTypeDesc = "";
        if (deliverType != null) {
            if (deliverType == 1) {
                expressTypeDesc = "自提件";
            } else if (deliverType == 2) {
                expressTypeDesc = "配送件";
            } else if (deliverType == 0) {
                expressTypeDesc = "宝箱投递件";
            } else if (deliverType == 6) {
                expressTypeDesc = "送达件";
            }
        }
        return expressTypeDesc;
    }

    public static String getExpressStatusAndPickupType(Integer status, Integer pickupType, Integer
            shelf_flag, boolean flag) {
        // flag chooses between the two output shapes. For example, status 5 with pickupType 2
        // gives "已签收-手机号核销" when flag is true and "手机号核销" when it is false. status is unboxed at
        // "== 5", so a null status throws here even though getExpressStatusDesc itself handles
        // null.
        if (flag) {
            if (status == 5) {
                return getExpressStatusDesc(status, shelf_flag) + "-"
                        + getPickupTypeDesc(pickupType);
            }
            return getExpressStatusDesc(status, shelf_flag);
        }

        if (status == 5) {
            return getPickupTypeDesc(pickupType);
        }
        return getExpressStatusDesc(status, shelf_flag);
    }

    /**
     * 根据快件状态获取描述
     */
    public static String getExpressStatusDesc(Integer status, Integer shelf_flag) {
        if (status == null) {
            return "";
        }

        switch (status) {
            case 1:
                return "待出库";
            case 18:
                return "待录入";
            case 2:
                return "待接收";
            case 3:
                return "小站拒接";
            case 4:
                // Status 4 depends on shelf_flag. A value of 1 gives 待上架, while null or any other
                // value gives 待出库, the same label as status 1.
                if (shelf_flag != null && shelf_flag == 1) {
                    return "待上架";
                }

                return "待出库";
            case 5:
                return "已签收";
            case 6:
                return "客户自签";
            case 7:
                return "放弃投递";
            case 8:
                return "待配送";
            case 9:
                return "小站代签";
            case 10:
                return "存件";
            case 11:
                return "普通取件";
            case 12:
                return "微信取件";
            case 13:
                return "取消存件";
            case 14:
                return "逾期件";
            case 15:
                return "管理员开柜";
            case 16:
                return "960端接收";
            case 17:
                return "已退件";
            default:
                return "";
        }
    }

    /**
     * 获取当前取件方式描述
     */
    public static String getPickupTypeDesc(Integer status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case 1:
                return "取件码核销";
            case 2:
                return "手机号核销";
            case 3:
                return "微信取件";
            case 5:
                return "老板核销";
            case 12:
                return "公众号取件";
            // A null code returns an empty string, but any unknown non-null code returns 已签收. In
            // the combined form, status 5 with pickupType 4 therefore yields "已签收-已签收".
            default:
                return "已签收";
        }
    }

    public static String getDeliverType(String type) {
        // The equals call on type throws NullPointerException for null input. Only "0", "1" and
        // "2" have labels.
        if (type.equals("0")) {
            return "自提件";
        } else if (type.equals("1")) {
            return "配送件";
        } else if (type.equals("2")) {
            return "宝箱快件";
        } else {
            return "";
        }
    }

    public static String getCabinetType(String cabinet_type) {
        // A null cabinet_type throws NullPointerException in the String switch. Only "0", "1", "2"
        // and "7" map to a label.
        switch (cabinet_type) {
            case "0":
                return "待取件";
            case "1":
                return "已签收";
            case "2":
                return "已撤回";
            case "7":
                return "已取消";

        }
        return "";
    }
}
