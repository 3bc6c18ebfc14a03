/*
 * Shows one parcel as a list row, taking the Express from an ExpressItem. prepareItemView must run
 * first to look up the child views. setObject then fills the bill and phone texts, sets a status
 * label built by ExpressTypeUtils with optional overdue days, and sets a message-status icon.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Express;
import com.dralero.ctsm.item.ExpressItem;
import com.dralero.ctsm.util.ExpressMsgSendStatusUtil;
import com.dralero.ctsm.util.ExpressTypeUtils;

public class ExpressListItemView extends LinearLayout implements ItemView {
    TextView tvBill, tvState, tvPhone;
    View llComm;
    View makePhone;
    private Context mContext;
    ImageView img_express_msg_send_status;

    public ExpressListItemView(Context context) {
        this(context, null);
        mContext = context;
    }

    public ExpressListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public ExpressListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
    public void prepareItemView() {
        tvBill = (TextView) findViewById(R.id.tv_bill);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        llComm = findViewById(R.id.ll_comm);
        makePhone = findViewById(R.id.makePhone);
        img_express_msg_send_status = findViewById(R.id.iv_meg_state);
    }

    @Override
    public void setObject(Item item) {
        if (item instanceof ExpressItem) {
            Express express = ((ExpressItem) item).getExpress();
            //状态18只显示单号
            if (express
                    .getExpressStatus()==18) {
                // Status 18 hides the bill and phone block and puts only the bill number into the
                // phone text view; any other status shows the code and the customer phone.
                llComm.setVisibility(GONE);
                tvPhone.setText(mContext.getString(R.string.bill, express
                        .getExpressCode()));
            } else {
                llComm.setVisibility(VISIBLE);
                tvBill.setText(express
                        .getExpressCode());
                tvPhone.setText(mContext.getString(R.string.phone, express
                        .getCustomerPhone()));
            }

            //超出存放时间内容显示专用
            if (null != express.getExpressOverTime()
                    && express.getExpressOverTime() != 0) {
                // Overdue days are added only when the overtime value is non-null and non-zero and
                // the status is 1, 4, 8 or 10. For example, status 4 with overtime 3 gives the
                // label followed by (逾期3天), while status 2 with the same value shows the label
                // alone. The null test comes first because unboxing null would throw.
                if (express.getExpressStatus() == 1 || express.getExpressStatus() == 4 || express.getExpressStatus() == 8 || express.getExpressStatus() == 10) {
                    tvState.setText(String.format("%s(逾期%s天)", ExpressTypeUtils.getExpressStatusAndPickupType(express.getExpressStatus(), express.getPickupType(), express.getUpFrameStatus(), false), express.getExpressOverTime()));
                } else {
                    //其他状态，不显示逾期天数
                    tvState.setText(ExpressTypeUtils.getExpressStatusAndPickupType(express.getExpressStatus(), express.getPickupType(), express.getUpFrameStatus(), false));
                }
            } else {
                tvState.setText(ExpressTypeUtils.getExpressStatusAndPickupType(express.getExpressStatus(), express.getPickupType(), express.getUpFrameStatus(), false));
            }
            // The message send state icon is updated through ExpressMsgSendStatusUtil on every
            // bind.
            ExpressMsgSendStatusUtil.setMsgSendStatus(img_express_msg_send_status, express.getMsgSendStatus());
        }
    }
}
