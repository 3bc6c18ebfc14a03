/*
 * Fee-change notice with a fixed title and one closing button; setData fills in the centred
 * message.
 */
package com.dralero.ctsm.dialog;

import android.content.Context;
import android.view.Gravity;

import com.dralero.ctsm.bean.SiteAdjustInfo;

/**
 * 站点调价提示
 */
public class SiteFeeAdjustInfoDialog extends CommonAlertDialog {

    public SiteFeeAdjustInfoDialog(Context context) {
        super(context);
        setTitle("调价提示");
        setBtnConfirmTitle("我知道了");
    }

    public void setData(SiteAdjustInfo siteAdjustInfo, String siteName) {
        // Joins the site name, time and fee into one sentence, so fee 1.5 reads "…调整投递费用为1.5元/件".
        // siteAdjustInfo must not be null.
        setMessage(siteName + "已于" + siteAdjustInfo.getAdjustTime() + "调整投递费用为"
                + siteAdjustInfo.getSiteFee() + "元/件", Gravity.CENTER);
    }
}
