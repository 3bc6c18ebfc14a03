/*
 * Shows one batch record in a list row: site title, creation time, a count-and-price line, contact
 * phone and a status label. Status values below 3 show the pending label in the main colour
 * together with a cancel link, while 3 and above show the received label and hide the link. The
 * call link opens a single reused MakePhoneDialog for the displayed phone, and the cancel link
 * passes the batch's sequence, site name, count and site id to ExpressUtil. prepareItemView must
 * run before setObject.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Batch;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.item.StoreBatchItem;
import com.dralero.ctsm.util.ExpressUtil;

/**
 * 商家版本入库的记录
 */
public class StoreDeliveryRecordView extends RelativeLayout implements ItemView {

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvDeliverNum;
    private TextView tvPhone;
    private View tvCall;
    private View layoutCheckinType1;
    private View layoutCheckinType2;
    private TextView tvReceiveCount;
    private TextView tvWaitInCount;
    private TextView tvReturnCount;
    private TextView tvStatus;
    private TextView tv_express_cancle;
    /**
     * Used for colours and string formatting; stored by the three-argument constructor that the
     * others chain to.
     */
    private Context mContext;

    /**
     * Created on the first non-empty phone and reused afterwards, with only its number updated.
     */
    private MakePhoneDialog callPhoneDialog;

    public StoreDeliveryRecordView(Context context) {
        this(context, null);
        mContext = context;
    }

    public StoreDeliveryRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public StoreDeliveryRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void prepareItemView() {
        tvTime = (TextView) findViewById(R.id.tv_deliver_time);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDeliverNum = (TextView) findViewById(R.id.tv_deliver_num);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tv_express_cancle = (TextView) findViewById(R.id.tv_express_cancle);
        layoutCheckinType1 = findViewById(R.id.layout_checkin_type_1);
        layoutCheckinType2 = findViewById(R.id.layout_checkin_type_2);
        tvReceiveCount = (TextView) findViewById(R.id.tv_receive_count);
        tvWaitInCount = (TextView) findViewById(R.id.tv_wait_in_count);
        tvReturnCount = (TextView) findViewById(R.id.tv_return_count);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvCall = findViewById(R.id.tv_call);
    }

    @Override
    public void setObject(Item object) {
        if (object instanceof StoreBatchItem) {
            final Batch batch = ((StoreBatchItem) object).getBatch();

            // Threshold 3: status 2 gives the main-coloured pending label and shows the cancel
            // link; 3 or 4 gives the received label and hides it.
            if (batch.getExpressStatus() < 3) {
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.main_color));
                tvStatus.setText("待接收");
            } else {
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.comm_text_color));
                tvStatus.setText("已接收");
            }
            if (batch.getExpressStatus() < 3) {
                tv_express_cancle.setVisibility(View.VISIBLE);
            } else {
                tv_express_cancle.setVisibility(View.GONE);
            }
            tvTime.setText(batch.getCreateTime());
            // This row always shows the first check-in layout and hides the second.
            layoutCheckinType1.setVisibility(View.VISIBLE);
            layoutCheckinType2.setVisibility(View.GONE);
            // An empty phone clears the label text, which showMakePhone checks, so the call link
            // does nothing for such a batch.
            if (TextUtils.isEmpty(batch.getContactPhone())) {
                tvPhone.setText("");
                tvPhone.setVisibility(View.GONE);
            } else {
                tvPhone.setText(batch.getContactPhone());
                tvPhone.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(batch.getSiteName());
            // The deliver_info format takes the count as a string and the price as the batch
            // returns it.
            tvDeliverNum.setText(mContext.getString(R.string.deliver_info, batch.getExpressCount() + "", batch.getExpressPrice()));

            // Both listeners are replaced on every bind; the final batch variable makes the cancel
            // listener use the batch bound last.
            tvCall.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMakePhone(tvPhone.getText().toString());
                }
            });
            tv_express_cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpressUtil.sendMsgExpressCancle(batch.getExpressSeq(), batch.getSiteName(), batch.getExpressCount(), batch.getSiteId());
                }
            });
        }
    }

    public void showMakePhone(String phone) {
        // Empty numbers are ignored, so no dialog is created or shown.
        if (!TextUtils.isEmpty(phone)) {
            if (null == callPhoneDialog) {
                callPhoneDialog = new MakePhoneDialog(getContext(), phone);
            } else {
                callPhoneDialog.setPhoneNum(phone);
            }
            callPhoneDialog.show();
        }
    }

}
