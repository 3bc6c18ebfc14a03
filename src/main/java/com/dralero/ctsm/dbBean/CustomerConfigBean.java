/*
 * Pairs a courier id with an update timestamp as two public string fields that start null, each
 * with a key constant equal to its field name.
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 快递员配置信息
 */

public class CustomerConfigBean {
    public String courierId; //需要进行存储快递员PSAM信息的快递员id
    public String updateTime; //本地存储刷卡模块初始化信息更新时间的时间戳

    public static final String TAG_COURIERID = "courierId";
    public static final String TAG_UPDATETIME = "updateTime";

}
