/*
 * Hub screen for cabinet delivery: it shows the overdue and awaiting-pickup counts and sends taps
 * on its tiles to the related screens. The presenter from createPresenter is asked for counts on
 * every onResume and answers through executeOnLoadCounts, so the numbers refresh whenever the user
 * returns here. The click handler maps each tile id registered in initViews to a launcher. The
 * remaining view callbacks leave the screen unchanged.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.CabinetDeliveryCenterPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.CabinetDeliveryCenterPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.CabinetDeliveryCenterView;
import com.dralero.ctsm.activity.scan.PickCabinetListActivity;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.network.response.GetCabinetHomeCountResponse;
import com.dralero.ctsm.network.response.GetCabinetInfoByCodeResponse;
import com.dralero.ctsm.network.response.GetDeliveryRecordCountResponse;

public class CabinetDeliveryCenterActivity extends BaseActivity<CabinetDeliveryCenterView,CabinetDeliveryCenterPresenter> implements CabinetDeliveryCenterView,View.OnClickListener{

    /**
     * Starts the screen with no extras, so it needs no setup data from the caller.
     */
    public static void goCenter(Context context){
        Intent intent = new Intent(context,CabinetDeliveryCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Bound in initViews and written only by executeOnLoadCounts.
     */
    private TextView mTvIntoCount;
    private TextView mTvOverDueCount;
    @Override
    protected void initViews() {
        ((TextView)findViewById(R.id.common_header_title)).setText("快递柜投递");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });

        mTvIntoCount = findViewById(R.id.tv_into);
        mTvOverDueCount = findViewById(R.id.tv_overdue);
        //提现
        findViewById(R.id.ly_withdraw).setOnClickListener(this);
        //投递
        findViewById(R.id.rl_quick_delivery).setOnClickListener(this);
        //逾期异常
        findViewById(R.id.ly_exception_list).setOnClickListener(this);
        //查询记录
        findViewById(R.id.ly_record_list).setOnClickListener(this);
        //运单录入
        findViewById(R.id.ly_quick_delivery).setOnClickListener(this);
        //空箱列表
        findViewById(R.id.ly_empty_cabinet).setOnClickListener(this);

    }

    @Override
    protected CabinetDeliveryCenterPresenter createPresenter() {
        return new CabinetDeliveryCenterPresenterImpl();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reloaded on each resume, not just once, so values changed on screens opened
        // from here show on return.
        presenter.loadCounts();
    }

    @Override
    public void onClick(View v) {
        // Only the six tile ids registered with this listener in initViews reach this switch; the
        // back button has its own listener.
        switch (v.getId()){
            //快递柜投递
            case R.id.rl_quick_delivery:
                // The main delivery tile opens the cabinet picker directly rather than through a
                // static launcher.
                Intent intent = new Intent();
                intent.setClass(this, PickCabinetListActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_quick_delivery:
                DeliveryLogisticsListPagerActivity.goList(this);
                break;
            case R.id.ly_record_list:
                DeliveryRecordListPagerActivity.goList(this,0);
                break;
            case R.id.ly_exception_list:
                DeliveryExceptionListPagerActivity.goList(this,0);
                break;
            case R.id.ly_empty_cabinet:
                EmptyCabinetListActivity.goEmptyList(this);
                break;
            case R.id.ly_withdraw:
                DeliveryWithdrawSettingActivity.goSetting(this);
                break;
        }
    }

    /**
     * Each count is appended to its fixed label exactly as the response returns it, with no
     * formatting.
     */
    @Override
    public void executeOnLoadCounts(GetDeliveryRecordCountResponse response) {
        //逾期异常
        mTvOverDueCount.setText("已逾期："+response.getOverdueCount());
        mTvIntoCount.setText("待自提："+response.getIntoCount());
    }

    /**
     * Required by the view interface; this screen leaves itself unchanged on this callback and on
     * the next three.
     */
    @Override
    public void executeOnLoadExceptionCounts(GetCabinetHomeCountResponse response) {
    }

    @Override
    public void executeGoDelivery(Cabinet cabinet, boolean quickOrNormal) {

    }

    @Override
    public void executeGoDeliveryByScan(GetCabinetInfoByCodeResponse response, boolean result) {

    }

    @Override
    public void executeOverdueShowDialog(int count) {

    }

    /**
     * Layout that must contain every id looked up in initViews.
     */
    @Override
    protected int getContentViewResource() {
        return R.layout.activity_cabinet_delivery_center;
    }
}
