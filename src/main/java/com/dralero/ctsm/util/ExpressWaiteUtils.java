/*
 * Loads pending express records from a cursor into a list supplied by the caller, before an upload
 * batch starts.
 */
package com.dralero.ctsm.util;

import android.database.Cursor;

import com.dralero.ctsm.dbBean.ExpressIn;

import java.util.ArrayList;

/**
 * <p/>
 * 在待上传的批次点击开始时，首先将待上传的候选数据查询一下
 */
public class ExpressWaiteUtils {

    /**
     * Clears the list first, so a null cursor leaves it empty; copies only express id, receiver
     * phone and address, batch id and site id, and leaves the cursor open for the caller to close.
     */
    public static void parseCursorParseToList(ArrayList<ExpressIn> listExpressAll, Cursor expressCousor) {
        listExpressAll.clear();
        //查询出来的赋值到ArrayList里面去
        if (expressCousor != null) {
            // Re-runs the cursor's query so the rows read are current.
            expressCousor.requery();
            while (expressCousor.moveToNext()) {
                ExpressIn expressIn = new ExpressIn();
                expressIn.expressId = expressCousor.getString(expressCousor.getColumnIndex("expressId"));
                expressIn.receiverPhone = expressCousor.getString(expressCousor.getColumnIndex("receiverPhone"));
                expressIn.receiverAddress = expressCousor.getString(expressCousor.getColumnIndex("receiverAddress"));
                expressIn.bitchId = expressCousor.getString(expressCousor.getColumnIndex("bitchId"));
                expressIn.siteId = expressCousor.getString(expressCousor.getColumnIndex("siteId"));
                listExpressAll.add(expressIn);
            }

        }

    }
}
