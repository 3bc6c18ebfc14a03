package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 计费模块落地数据
 */

public class BillMonthlyData {
   public String date; //日期  yyyyMMdd
   /**
    * fee is in fen and feeDouble is in yuan, so "1250" matches 12.5.
    */
   public String fee; //费用 这里是分为单位
   public int num; //数量
   public double feeDouble; //费用 这里是元为单位

    /**
     * Only date is set here. fee stays null and num and feeDouble stay zero.
     */
    public BillMonthlyData() {
        date="";
    }
}
