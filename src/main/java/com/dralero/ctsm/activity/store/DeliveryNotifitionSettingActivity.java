/*
 * A settings screen with a single switch that turns automatic delivery SMS on or off. It is built
 * on an MVP base, so the presenter comes from createPresenter. initViews asks the presenter for
 * courier info, and the presenter answers through executeInfo to set the switch. Each user toggle
 * is sent back through requestSetFlag.
 */
package com.dralero.ctsm.activity.store;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.mvp.DeliveryNotificationSettingPresenter;
import com.dralero.ctsm.activity.store.mvp.DeliveryNotificationSettingPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.DeliveryNotificationSettingView;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.store.CourierInfo;

public class DeliveryNotifitionSettingActivity extends BaseActivity<DeliveryNotificationSettingView, DeliveryNotificationSettingPresenter> implements DeliveryNotificationSettingView, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Static helper so callers can open the screen with just a context.
     */
    public static void goSetting(Context context) {
        context.startActivity(new Intent(context, DeliveryNotifitionSettingActivity.class));
    }

    private SwitchCompat swEnable;

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.common_header_title)).setText("送达短信设置");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        swEnable = (SwitchCompat) findViewById(R.id.sw_enable);
        swEnable.setOnCheckedChangeListener(this);

        // Requested after the listener is attached; executeInfo detaches it itself, so the loaded
        // value does not trigger a save.
        presenter.requestInfo();
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_delivery_notification_setting;
    }

    @Override
    protected DeliveryNotificationSettingPresenter createPresenter() {
        return new DeliveryNotificationSettingPresenterImpl();
    }

    @Override
    public void executeInfo(CourierInfo info) {
        // Detached while the state is set from data, so the programmatic change does not call
        // requestSetFlag. It is re-attached afterwards so that later user toggles are saved.
        swEnable.setOnCheckedChangeListener(null);

        // Only the value 1 counts as enabled; null info or any other value turns the switch off.
        swEnable.setChecked(info != null && info.getAutoSendDistributionMsg() == 1);

        swEnable.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each user toggle sends the new state to the presenter immediately.
        presenter.requestSetFlag(isChecked);
    }
}
