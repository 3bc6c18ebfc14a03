/*
 * Shows a store authorization screen as one scrolling XListView whose header, inflated from a
 * separate layout, holds a nested ListView. Both lists use StationAccreditAdapter, with 15 and 5
 * passed as its second argument.
 */
package com.dralero.ctsm;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dralero.ctsm.adapter.StationAccreditAdapter;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.view.XListView;

/**
 * 门店授权界面
 */
public class StationAccreditActivity extends BaseActivity {
    
    private XListView lvShow; // 显示所有上课信息
    
    private View top;  // 上课信息top
    
    private ListView lvAccredit; // 进行授权的list
    
    @Override
    public int getContentViewResource() {
        return R.layout.station_accredit_layout;
    }

    @Override
    public void initComponent() {
        top = LayoutInflater.from(StationAccreditActivity.this).inflate(R.layout.station_accredit_top, null);
        lvShow = (XListView) findViewById(R.id.xl_show);
        
        lvShow.addHeaderView(top);
        
        // The nested list is found inside the inflated header view rather than the activity
        // layout, because that is where it lives.
        lvAccredit = (ListView) top.findViewById(R.id.lns_accredit);
        
        lvShow.setAdapter(new StationAccreditAdapter(this, 15));
        lvAccredit.setAdapter(new StationAccreditAdapter(this, 5));
        
    }

    @Override
    public void doNet() {
     
    }

    @Override
    public void setListener() {
     
    }

}
