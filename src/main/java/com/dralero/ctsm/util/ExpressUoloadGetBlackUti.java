/*
 * Narrows a list of express records to those whose receiver phone is on the site's blacklist,
 * keeping only the first record for each phone. The three-argument constructor supplies the
 * context, the records and the site id. getUserBlackListInfo then creates the blacklist DAO if
 * needed and checks each record's phone against it in list order.
 */
package com.dralero.ctsm.util;

import android.content.Context;

import com.dralero.ctsm.dao.IUserBlacklist;
import com.dralero.ctsm.dao.impl.IUserBlacklistImpl;
import com.dralero.ctsm.dbBean.ExpressIn;

import java.util.ArrayList;

/**
 * <p/>
 * 快递上传查询黑名单的数据
 */
public class ExpressUoloadGetBlackUti {

    private Context mContext;
    private ArrayList<ExpressIn> listExpressAll;
    private String siteId;
    private IUserBlacklist iUserBlacklist;

    public ExpressUoloadGetBlackUti() {
    }

    public ExpressUoloadGetBlackUti(Context context, ArrayList<ExpressIn> listExpressAll, String siteId) {
        this.listExpressAll = listExpressAll;
        this.mContext = context;
        this.siteId = siteId;
    }

    public ArrayList<ExpressIn> getUserBlackListInfo() {
        ArrayList<ExpressIn> listExpressInfo = new ArrayList<ExpressIn>();
        if (listExpressAll != null && listExpressAll.size() > 0) {
            // The DAO is built on the first call that has records and is reused on later calls.
            if (iUserBlacklist == null) {
                iUserBlacklist = new IUserBlacklistImpl(mContext);
            }
            for (ExpressIn expressIn : listExpressAll) {
                String phone = expressIn.receiverPhone;
                //查询是否在黑名单中
                boolean isExist = iUserBlacklist.isExistUserPhoneRecord(phone, siteId);
                if (isExist) {
                    //如果在黑名单中，那么首先判断这个手机号在列表中是不是已经有了
                    boolean isallexist = false;
                    if (listExpressInfo != null && listExpressInfo.size() > 0) {
                        for (ExpressIn expressInresult : listExpressInfo) {
                            // Linear scan of the results gathered so far; e.g. blacklisted phones
                            // A, A, B in that order yield the first A record and the B record.
                            if (expressInresult.receiverPhone.equals(phone)) {
                                //结果列表中已存在这个手机号，不再重复添加
                                isallexist = true;
                            }
                        }
                    }
                    if (!isallexist) {
                        listExpressInfo.add(expressIn);
                    }
                }

            }


        }
        // An empty list, never null, comes back when the input list is null or empty or no phone
        // is blacklisted.
        return listExpressInfo;

    }
}
