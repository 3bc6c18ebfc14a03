/*
 * Reads the bank's result string from the "CCBPARAM" intent extra and parses it into key/value
 * pairs. It shows a success toast only when SUCCESS equals "Y", shows a failure toast otherwise,
 * and then closes itself. The back key is swallowed, so the screen can end only through that path.
 */
package com.dralero.ctsm.activity.pay;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.util.ToastTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 建行支付通知
 */

public class CCBPayNoticeActivity extends BaseActivity {

    @Override
    public void initComponent() {
        hiddenTitle();
        doNoticeResult();
    }

    @Override
    public int getContentViewResource() {
        return R.layout.ccb_pay_notice_result;
    }

    @Override
    public void doNet() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the user cannot leave before the result has been handled and
        // the activity finishes itself.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doNoticeResult(){
        String param = getIntent().getStringExtra("CCBPARAM");
        // A null map, from a missing or empty extra, is treated the same as a failed payment.
        Map<String, String> resultMap = doCCBResult(param);
        if(resultMap != null){
            String isSuc = resultMap.get("SUCCESS");
            if ("Y".equals(isSuc)) {// 支付成功
                goToPayComplate(1);
            } else {
                goToPayComplate(2);
            }
        } else {
            goToPayComplate(2);
        }
    }

    public Map<String, String> doCCBResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        // Example: "SUCCESS=Y&ORDERID=7&FLAG=" gives SUCCESS→Y, ORDERID→7 and FLAG→"", because
        // split drops the trailing empty value; for "A=B=C" only B is kept, and a repeated key
        // keeps its last value.
        String[] param = result.split("&");
        String[] keyValue;
        Map<String, String> resultMap = new HashMap<>();
        for (String p : param) {
            if (!TextUtils.isEmpty(p)) {
                keyValue = p.split("=");
                if (keyValue.length > 1) {
                    resultMap.put(keyValue[0], keyValue[1]);
                } else if (keyValue.length == 1) {
                    resultMap.put(keyValue[0], "");
                }
            }
        }
        return resultMap;
    }

    private void goToPayComplate(int payResult){
        // A code other than 1 or 2 shows no toast but still finishes.
        switch (payResult){
            case 1:
                ToastTool.showToastShort(this,  "支付成功");
                break;
            case 2:
                ToastTool.showToastShort(this,  "支付失败");
                break;
        }

        finish();
    }

}
