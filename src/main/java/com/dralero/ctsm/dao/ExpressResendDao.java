/*
 * Tracks resend records keyed by express id, through an ORMLite Dao from the shared
 * DatabaseHelper. save upserts a record; getExpressInfo and getCountdownTime read one; isLimit
 * decides whether today's send limit has been reached; delRecord clears every record. Lookup
 * failures are printed and treated as a missing record.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.ExpressResendBean;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.dralero.ctsm.util.TimeFormator;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ExpressResendDao {

    private Dao<ExpressResendBean, String> expressResendBeanOpe;
    private DatabaseHelper helper;

    public ExpressResendDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            expressResendBeanOpe = helper.getDao(ExpressResendBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(ExpressResendBean expressResendBean) {
        try {
            expressResendBeanOpe.createOrUpdate(expressResendBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ExpressResendBean getExpressInfo(String expressId) {
        ExpressResendBean bean = null;
        try {
            bean = expressResendBeanOpe.queryForId(expressId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Returns true only when the record exists, its success count is at least
     * Constant.msgSendLimit (5), and its send date equals today's date from
     * TimeFormator.getCurrentTimeYMD(). For example, count 5 sent today gives true, while count 5
     * on an earlier date, or count 4 today, gives false.
     */
    public boolean isLimit(String expressId) {
        ExpressResendBean bean = null;
        try {
            bean = expressResendBeanOpe.queryForId(expressId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(bean == null) return false;
        if(bean.getSendSuccessCount() >= Constant.msgSendLimit){
            // A record with no send date cannot be tied to a day, so it never limits.
            if(bean.getSendDate() == null){
                return false;
            }
            else{
                //오늘 이미 한도에 도달했으면 제한한다
                if(TimeFormator.getCurrentTimeYMD().equals(bean.getSendDate())){
                    return true;
                }
                //다른 날짜의 기록이면 제한하지 않는다
                else{
                    return false;
                }
            }
        }else{
            return false;
        }
    }

    public String getCountdownTime(String expressId) {
        ExpressResendBean bean = null;
        try {
            bean = expressResendBeanOpe.queryForId(expressId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // An unknown express id, or a failed lookup, yields the empty string instead of a value
        // from a record.
        if(bean == null) return "";
        return bean.getCountdownTime();
    }

    public void delRecord() {
        try {
            // Loads all records and deletes them in one call; if the read fails, nothing is
            // deleted.
            expressResendBeanOpe.delete(expressResendBeanOpe.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
