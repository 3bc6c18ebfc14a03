// Stand-in for the UnionPay SDK's payment screen; it is never started.
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}
