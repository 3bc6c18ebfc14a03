/*
 * Parses a numeric string and renders it with exactly two decimal places, giving an empty string
 * when parsing fails.
 */
package com.dralero.ctsm.util;

import java.text.DecimalFormat;

/**
 * 数据格式化
 * <p>
 *
 */
public class DataFormat
{

    /**
     * 数据格式化为两位小数，无法解析时返回空字符串
     * @param data
     * @return
     */
    public static String format2Decimal(String data){
        String datas="";
        try {
            // A null or non-numeric input throws here, so datas keeps its empty value.
            double dou= Double.parseDouble(data);
            DecimalFormat df = new DecimalFormat("0.00");
            datas=df.format(dou);
        } catch (Exception e) {
        }
        return datas;
    }

}
