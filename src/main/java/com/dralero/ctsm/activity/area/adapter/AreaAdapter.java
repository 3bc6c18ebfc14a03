/*
 * Lists Area names and shows the check icon only on the row whose id equals the delegate's current
 * pick. With a null delegate, no row is checked.
 */
package com.dralero.ctsm.activity.area.adapter;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Area;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

/**
 * 描述：显示地区列表的适配器
 */

public class AreaAdapter extends BaseQuickAdapter<Area, BaseViewHolder> {
    private OnAreaDelegate delegate;

    public AreaAdapter(OnAreaDelegate delegate) {
        super(R.layout.item_address, new ArrayList<Area>());
        this.delegate = delegate;
    }

    @Override
    protected void convert(BaseViewHolder helper, Area item) {
        helper.setText(R.id.tv_name, item.getAreaName());
        helper.setVisible(R.id.iv_check, delegate != null && delegate.getCurrentPick() == item.getAreaId());
    }

    /**
     * Supplies the id picked at this list's level; convert asks for it on every row it binds.
     */
    public interface OnAreaDelegate {
        int getCurrentPick();
    }

}
