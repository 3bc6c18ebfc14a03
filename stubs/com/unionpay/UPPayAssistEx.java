// Stand-in for the UnionPay SDK's UPPayAssistEx: no UnionPay here, so the payment is never started and never succeeds.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String orderInfo, String mode) {
    }
}
