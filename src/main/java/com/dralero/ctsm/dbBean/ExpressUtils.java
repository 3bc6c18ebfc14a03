/*
 * Turns parcel status codes and delivery type codes into display text through two static lookup
 * maps, and decides from a status code whether a parcel may be selected. Each lookup returns a
 * fixed prefix followed by the code when the code is not a key.
 */
package com.dralero.ctsm.dbBean;

import java.util.HashMap;
import java.util.Map;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 快递相关的快递状态码以及描述对照，易于扩展
 */

public class ExpressUtils {


    /**
     * @描述: 根据快递状态码判断是否可选，状态码0003不可选
     */
    public static boolean isExpressChecked(String statusCode) {
        // statusCode must not be null, since equals is called on it; every other value, including
        // "", returns true.
        if (statusCode.equals("0003")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @描述: 快递状态码集合 对照表
     */
    public static final Map<String, String> EXPRESS_STATUS_CODE = new HashMap<String, String>() {
        {
            // The anonymous HashMap subclass runs these puts in its initializer block when the
            // class loads; new status codes are added here.
            put("0001", "\u5df2\ufffd?\ufffd\ufffd??");
            put("0002", "\u5df2\ufffd?\ufffd\ufffd??");
            put("0003", "\ufffd???\ufffd\ufffd??");
            put("0005", "??\ufffd\ufffd????????\ufffd?");
            put("0006", "\ufffd???????");
            put("0007", "????????????");
            put("0018", "\u5df2\ufffd?????");
            put("0023", "\ufffd?\u5e38\u4ef6");
        }
    };



    /**
     * 根据快递状态码code获取对应的描述，如果找不到，则将状态码描述当前描述码
     */
    public static String getStatusDescByStatusCode(String code){
        // For example, "0004" is not a key, so the result is the fallback prefix followed by
        // "0004"; a null code also finds no key and yields the prefix followed by "null".
        return EXPRESS_STATUS_CODE.containsKey(code)
                ? EXPRESS_STATUS_CODE.get(code)
                : "??\ufffd\ufffd?????: " + code;
    }

    /**
     * @描述: 快递的到达类型map
     */
    public static final Map<String, String> EXPRESS_DELIVER_TYPE = new HashMap<String, String>() {
        {
          // The empty string is a key, so an empty code returns a mapped entry instead of the
          // fallback; a null code does not.
          put("","??????");
          put("0","??????");
          put("1","??????");
          put("2","??\ufffd\ufffd??");
            put("3","??\ufffd\ufffd?\ufffd\ufffd?????");
            put("4","\ufffd????");

        }
    };

    /**
     * 根据快递到达类型码code获取对应的描述，如果找不到，则将类型码附在描述后
     */
    public static String getDeliverTypeByCode(String code){
        return EXPRESS_DELIVER_TYPE.containsKey(code)
                ? EXPRESS_DELIVER_TYPE.get(code)
                : "????????\ufffd\ufffd??: " + code;
    }


}
