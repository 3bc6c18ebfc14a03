/*
 * Fills each row of a caller-chosen layout with one phone string, set as plain text on its
 * tv_scan_phone view. The layout passed to the constructor must contain that view.
 */
package com.dralero.ctsm.adapter;

import com.dralero.ctsm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 功能描述:扫描匹配手机号列表
 */


public class MatchesPhoneListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MatchesPhoneListAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_scan_phone, item);
    }

}
