/*
 * Header view for send-express screens that shows the sender, company, waybill or site details,
 * and the company logo. It inflates a fixed layout into itself. Each setData overload writes text
 * into that layout's rows by id and loads the logo from a URL, with a default drawable.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.sendexpress.SendExpressBatchDetailBean;
import com.dralero.ctsm.util.ImageLoaderUtil;
import com.dralero.ctsm.util.StringUtil;

public class SendExpressHeaderUserLayout extends LinearLayout {
    private Context mContext;

    public SendExpressHeaderUserLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and stores the context. Both setData overloads
     * look up their rows in that inflated layout.
     */
    public SendExpressHeaderUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.activity_send_express_batch_detail_header_user, this,true);
    }

    public SendExpressHeaderUserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Single-waybill form. It hides the address and ID-registration rows and reuses the time row
     * for the company name and the site-name row for the waybill number. An empty or null argument
     * leaves that row's current text unchanged.
     */
    public void setData(String senderName, String companyName, String expressCodeId, String companyImgUrl){
        //隐藏站点地址和身份证登记信息
        findViewById(R.id.tv_express_send_site_addr)
                .setVisibility(GONE);
        findViewById(R.id.tv_express_qualification)
                .setVisibility(GONE);

        if (!TextUtils.isEmpty(companyName)) {
            ((TextView) findViewById(R.id.tv_express_send_time))
                    .setText("快递公司:  " + companyName);
        }
        if (!TextUtils.isEmpty(expressCodeId)) {
            ((TextView) findViewById(R.id.tv_express_send_site_name))
                    .setText("快递单号:  " + expressCodeId);
        }
        if (!TextUtils.isEmpty(senderName)) {
            ((TextView) findViewById(R.id.tv_express_send_user_name))
                    .setText("寄件人: " + senderName);
        }

        ImageView iconImage = (ImageView) findViewById(R.id.img_express_icon);
        // The express_company drawable is passed for all three image states, and 0 as the last
        // argument.
        ImageLoaderUtil.getInstance().loadImage(iconImage,
                StringUtil.getStringValue(companyImgUrl),
                R.drawable.express_company, R.drawable.express_company, R.drawable.express_company,0);
    }

    /**
     * Batch form. It writes the sender, start time, site name and site address without checking
     * for empty values.
     */
    public void setData(SendExpressBatchDetailBean sendExpressBatchDetailBean) {
        String sendExpressUserName = sendExpressBatchDetailBean.getSendExpressUserName();
        String sendTime = sendExpressBatchDetailBean.getSendTime();
        String siteName = sendExpressBatchDetailBean.getSiteName();
        String siteAddress = sendExpressBatchDetailBean.getSiteAddress();
        //是否认证
        Integer isAuth = sendExpressBatchDetailBean.getIsAuth();
        String companyImgUrl = sendExpressBatchDetailBean.getCompanyImgUrl();

        ((TextView) findViewById(R.id.tv_express_send_user_name))
                .setText("寄件人: " + sendExpressUserName);

        ((TextView) findViewById(R.id.tv_express_send_time))
                .setText("发起时间:  " + sendTime);

        ((TextView) findViewById(R.id.tv_express_send_site_name))
                .setText("寄件站点:  " + siteName);

        ((TextView) findViewById(R.id.tv_express_send_site_addr))
                .setText("站点位置:  " + siteAddress);


        // Only an isAuth value of 1 counts as registered; null or any other value shows 身份证未登记.
        if (isAuth != null && 1 == isAuth) {
            ((TextView) findViewById(R.id.tv_express_qualification))
                    .setText("身份证已登记");
        } else {
            ((TextView) findViewById(R.id.tv_express_qualification))
                    .setText("身份证未登记");
        }


        ImageView iconImage = (ImageView) findViewById(R.id.img_express_icon);
        ImageLoaderUtil.getInstance().loadImage(iconImage,
                StringUtil.getStringValue(companyImgUrl),
                R.drawable.express_company, R.drawable.express_company, R.drawable.express_company,0);
    }
}
