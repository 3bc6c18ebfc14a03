/*
 * Binds a store parcel to a list row and lets the user call the receiver. prepareItemView caches
 * the child views, and setObject unwraps a StoreExpressItem and calls updateUI. updateUI fills the
 * logo, site, code, phone, parcel type, overdue label, status text and color, message send status
 * and pickup channel, then attaches a click handler to the call view. The status text also depends
 * on findType, so setFindType needs to be called before binding for it to take effect. The call
 * handler checks the phone number and then opens a MakePhoneDialog through showMakePhone.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Express;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.item.StoreExpressItem;
import com.dralero.ctsm.util.ExpressMsgSendStatusUtil;
import com.dralero.ctsm.util.ExpressTypeUtils;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;

public class StoreExpressListItemView extends LinearLayout implements ItemView {

    TextView tvBill;
    TextView tvState;
    TextView tvPhone;
    private Context mContext;
    private TextView tvChannel;
    View llComm;
    View makePhone;
    ImageView img_express_msg_send_status;//消息发送状态

    private TextView tvExpressCode;
    private ImageView ivCompany;
    private TextView tvSiteName;
    private TextView tvStatus;
    private TextView tvExpressType;
    private View tvCall;
    private TextView tvSendStatus;
    private TextView tvOverTime;
    /**
     * This dialog is created on the first call request and reused afterwards, with only its number
     * replaced.
     */
    private MakePhoneDialog callPhoneDialog;
    /**
     * The default of -1 applies no override. updateUI checks only the values 1 and 2, and only for
     * parcels in status 4.
     */
    private int findType = -1;

    public StoreExpressListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public StoreExpressListItemView(Context context) {
        this(context, null);
        mContext = context;
    }

    public StoreExpressListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    @Override
    public void prepareItemView() {
        tvBill = findViewById(R.id.tv_bill);
        tvState = findViewById(R.id.tv_state);
        tvPhone = findViewById(R.id.tv_phone);
        llComm = findViewById(R.id.ll_comm);
        makePhone = findViewById(R.id.makePhone);

        img_express_msg_send_status = findViewById(R.id.iv_meg_state);
        tvExpressCode = findViewById(R.id.tv_express_code);
        ivCompany = findViewById(R.id.iv_company_logo);
        tvSiteName = findViewById(R.id.tv_site_name);
        tvStatus = findViewById(R.id.tv_status);
        tvExpressType = findViewById(R.id.tv_express_type);
        tvCall = findViewById(R.id.tv_call);
        tvSendStatus = findViewById(R.id.tv_send_status);
        tvChannel = findViewById(R.id.tv_channel);
        tvOverTime = findViewById(R.id.tv_overtime);

    }

    @Override
    public void setObject(Item object) {
        // Items of any other type are ignored, and the row keeps its previous contents.
        if (object instanceof StoreExpressItem) {
            StoreExpressItem item = (StoreExpressItem) object;
            Express express = item.getExpress();
            updateUI(express);
        }
    }


    /**
     * 设置列表页面的显示类型
     * @param type
     */
    public void setFindType(int type){
        findType = type;
    }

    public void updateUI(Express express) {

        // Passing the view to Glide.with ties the request to that view's lifecycle. The logo is
        // cropped to a circle.
        Glide.with(ivCompany).load(express.getExpressCompanyImg())
                .apply(new RequestOptions().circleCrop())
                .into(ivCompany);
        tvSiteName.setText(express.getSiteName());
        tvExpressCode.setText(express.getExpressCode());
        // The phone and the tag are joined into one string for display only. The call click
        // reads the number from the express, so the tag is not validated.
        tvPhone.setText(express.getCustomerPhone() + express.getCustomerTag());
        // Types 0, 1 and 2 have labels and null shows unknown. Any other value sets nothing, so
        // the view keeps its earlier text.
        if (express.getExpressType() != null) {
            switch (express.getExpressType()) {
                case 1:
                    tvExpressType.setText("自提件");
                    break;
                case 2:
                    tvExpressType.setText("上门件");
                    break;
                case 0:
                    tvExpressType.setText("宝箱");
                    break;
            }
        } else {
            tvExpressType.setText("未知");
        }

        // The overdue label shows only for statuses 1, 4, 8 and 10 with a positive overtime. For
        // example, status 4 with overtime 2 shows 逾期2天, and every other path hides the label.
        if (express.getExpressStatus() != null) {
            if (express.getExpressStatus() == 1 || express.getExpressStatus().intValue() == 4 || express.getExpressStatus().intValue() == 8 || express.getExpressStatus().intValue() == 10) {
                if (express.getExpressOverTime() != null && express.getExpressOverTime().intValue() > 0) {
                    tvOverTime.setText(String.format("逾期%s天", express.getExpressOverTime()));
                    tvOverTime.setVisibility(View.VISIBLE);
                } else {
                    tvOverTime.setVisibility(View.GONE);
                }
            } else {
                tvOverTime.setVisibility(View.GONE);
            }
        } else {
            tvOverTime.setVisibility(View.GONE);
        }

        // This base label comes from the status utility and is overwritten below only for status
        // 4.
        tvState.setText(ExpressTypeUtils.getExpressStatusDesc(express.getExpressStatus(),express.getUpFrameStatus()));

        // For status 4, the shelving status picks the label. findType 1 then always forces the
        // outbound label. findType 2 forces it only when the shelving status is not 1. So with
        // findType 2, shelving status 2 shows 待出库, while shelving status 1 keeps 待上架.
        if (express.getExpressStatus() != null && express.getExpressStatus() == 4) {
            switch (express.getUpFrameStatus()) {
                case 0:
                    tvState.setText("无需上架");
                    break;
                case 1:
                    tvState.setText("待上架");
                    break;
                case 2:
                    tvState.setText("已上架");
                    break;
            }
            //按列表显示类型显示为待出库
            if (findType==1)  {
                tvState.setText("待出库");
            } else if (findType==2){
                if (express.getUpFrameStatus()!=1){
                    tvState.setText("待出库");
                }
            }

        }
        // The color is chosen fresh on each bind: green only for status 5, and the main color
        // otherwise, including when the status is null.
        tvState.setTextColor(tvState.getResources().getColor(express.getExpressStatus() != null && 5 == express.getExpressStatus() ? R.color.green : R.color.main_color));

        // A null send status shows the same text as code 0. Codes without a case leave the
        // previous text in place.
        if (express.getMsgSendStatus() == null) {
            tvSendStatus.setText("短信发送中");
        } else {
            switch (express.getMsgSendStatus()) {
                case 6://微信发送中
                    tvSendStatus.setText("微信发送中");
                    break;
                case 9://微信发送成功
                    tvSendStatus.setText("微信发送成功");
                    break;
                case 8://微信发送失败
                    tvSendStatus.setText("微信发送失败");
                    break;
                case 3://发送成功
                    tvSendStatus.setText("短信发送成功");
                    break;
                case 0://发送中
                    tvSendStatus.setText("短信发送中");
                    break;

                case 2://发送失败
                    tvSendStatus.setText("短信发送失败");
                    break;
                case 1://已发送
                    tvSendStatus.setText("短信已发送");
                    break;
            }
        }

        // A null pickup type hides the channel view. Any non-null type shows it, but codes outside
        // 1 to 5 set no new text.
        if (express.getPickupType() == null) {
            tvChannel.setText("");
            tvChannel.setVisibility(View.GONE);
        } else {
            tvChannel.setVisibility(View.VISIBLE);
            switch (express.getPickupType()) {
                case 1:
                    tvChannel.setText("取件码取件");
                    break;
                case 2:
                    tvChannel.setText("手机号取件");
                    break;
                case 3:
                    tvChannel.setText("微信取件");
                    break;
                case 4:
                    tvChannel.setText("小站代签");
                    break;
                case 5:
                    tvChannel.setText("老板核销");
                    break;
            }
        }

        // A new listener is attached on each bind. It captures the express passed to this call, so
        // a click always acts on the parcel currently shown.
        tvCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = express.getCustomerPhone();
                // An empty number or one that fails the phone check blocks the call. A non-zero
                // SMS send type gets a toast saying the parcel was notified by proxy SMS;
                // otherwise the toast says the number is not valid.
                if (TextUtils.isEmpty(phone) || !StringUtil.isPhoneLegal(phone)) {

                    if (express != null && express.getSmsSendType() != 0) {
                        ToastTool.showToast(v.getContext(), "该件为短信代发，无法联系收件人", Toast.LENGTH_SHORT);
                    } else {
                        ToastTool.showToast(v.getContext(), "收件人号码不合法，无法联系收件人", Toast.LENGTH_SHORT);
                    }
                } else {
                    showMakePhone(phone);
                }
            }
        });
        // The status icon is set by the utility from the same send status used for the text above.
        ExpressMsgSendStatusUtil.setMsgSendStatus(img_express_msg_send_status, express.getMsgSendStatus());

    }

    /**
     * An empty number does nothing. The first valid number creates the dialog, and later numbers
     * are set on the existing dialog before it is shown again.
     */
    public void showMakePhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (callPhoneDialog == null) {
                callPhoneDialog = new MakePhoneDialog(getContext(), phone);
            } else {
                callPhoneDialog.setPhoneNum(phone);
            }
            callPhoneDialog.show();
        }

    }

}
