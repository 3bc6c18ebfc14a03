/*
 * Lets the user choose how a withdrawal is notified and save that choice. The presenter holds the
 * current type: requestInfo loads it at startup, and the presenter answers through
 * executeOnLoadType. The pick dialog sets it, and the OK button sends it with setConfig.
 * executeOnLoadType turns a type code into the label shown.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryWithdrawSettingPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryWithdrawSettingPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryWithdrawSettingView;
import com.dralero.ctsm.activity.cabinetdelivery.view.PickWithdrawTypeDialog;
import com.dralero.ctsm.base.core.BaseActivity;

public class DeliveryWithdrawSettingActivity extends BaseActivity<DeliveryWithdrawSettingView,
        DeliveryWithdrawSettingPresenter>
    implements DeliveryWithdrawSettingView, View.OnClickListener {

    private TextView mTvType;

    public static void goSetting(Context context) {
        Intent intent = new Intent(context, DeliveryWithdrawSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_delivery_withdraw_setting;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.common_header_title)).setText("撤回设置");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvType.setOnClickListener(this);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative type is never sent, so pressing OK before a type is known does
                // nothing.
                if (presenter.getType() >= 0) {
                    presenter.setConfig(presenter.getType());
                }
            }
        });

        presenter.requestInfo();
    }

    @Override
    protected DeliveryWithdrawSettingPresenter createPresenter() {
        return new DeliveryWithdrawSettingPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                // The dialog opens on the presenter's current type.
                new PickWithdrawTypeDialog(this, presenter.getType(),
                        new PickWithdrawTypeDialog.OnPickTypeDelegate() {
                            @Override
                            public void onPickType(int type) {
                                presenter.setType(type);
                                // Updates the label straight from the picked type, the same way a
                                // loaded type would.
                                executeOnLoadType(type);
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void executeOnLoadType(int type) {
        // Codes 0, 1 and 2 each map to a fixed label; any other code blanks the label.
        switch (type) {
            case 0:
                mTvType.setText("不通知");
                break;
            case 1:
                mTvType.setText("短信和微信一并通知");
                break;
            case 2:
                mTvType.setText("仅微信通知(如果有)");
                break;
            default:
                mTvType.setText("");
                break;
        }
    }
}
