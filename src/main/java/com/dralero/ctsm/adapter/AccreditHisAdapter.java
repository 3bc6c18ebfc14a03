/*
 * Binds each station authorization record into accredit_his_item, showing station name, station
 * number and the validity period.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.AccreditHisItem;

import java.util.List;

/**
 * 网点授权记录：网点名称、编号和授权起止时间
 */
public class AccreditHisAdapter extends QuickAdapter<AccreditHisItem> {

    public AccreditHisAdapter(Context context, List<AccreditHisItem> data) {
        super(context, R.layout.accredit_his_item, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, AccreditHisItem item) {
        // The period is built by string concatenation, so a null start or end time shows as
        // "null".
        helper.setText(R.id.tv_name, item.stationName)
                .setText(R.id.tv_num, item.stationNum)
                .setText(R.id.tv_time, item.starTime + " - " + item.endTime);
    }
}
