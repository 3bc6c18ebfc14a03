/*
 * Shows a single TextView filled in by the subclass. updateTextView runs before setContentView, so
 * the view already has its text when it is displayed. doStartUnionPayPlugin is only declared here
 * and is not called.
 */
package com.dralero.ctsm.pay.union;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 银联支付控件接入示例的基类：页面显示子类给出的接入说明；子类实现按交易流水号tn调起控件的方式
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        updateTextView(tv);
        setContentView(tv);
    }

    public abstract void updateTextView(TextView tv);

    public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);
}
