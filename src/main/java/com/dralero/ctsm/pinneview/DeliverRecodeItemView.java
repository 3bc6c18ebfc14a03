/*
 * Shows one delivery batch as a list row, taking the Batch from a BatchItem. prepareItemView must
 * run first to look up the child views; setObject then fills them and switches between two layouts
 * by check-in type. Tapping the phone number opens a call dialog that is created once and reused,
 * and tapping cancel passes the batch's data to ExpressUtil.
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
import com.dralero.ctsm.item.BatchItem;
import com.dralero.ctsm.util.ExpressUtil;

public class DeliverRecodeItemView extends RelativeLayout implements ItemView {
    private TextView tvTime, tvTitle, tvDeliverInfo, tvDeliverNum, tvPhone, tv_express_cancle;
    private View layoutCheckinType1, layoutCheckinType2;
    private TextView tvReceiveCount, tvWaitInCount, tvReturnCount;
    private Context mContext;

    public DeliverRecodeItemView(Context context) {
        this(context, null);
        mContext = context;
    }

    public DeliverRecodeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public DeliverRecodeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
    public void prepareItemView() {
        // The child views must already exist inside this layout; every field stays null until this
        // runs, and setObject relies on them.
        tvTime = (TextView) findViewById(R.id.tv_deliver_time);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDeliverInfo = (TextView) findViewById(R.id.tv_deliver);
        tvDeliverNum = (TextView) findViewById(R.id.tv_deliver_num);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tv_express_cancle = findViewById(R.id.tv_express_cancle);
        layoutCheckinType1 = findViewById(R.id.layout_checkin_type_1);
        layoutCheckinType2 = findViewById(R.id.layout_checkin_type_2);
        tvReceiveCount = findViewById(R.id.tv_receive_count);
        tvWaitInCount = findViewById(R.id.tv_wait_in_count);
        tvReturnCount = findViewById(R.id.tv_return_count);
    }


    @Override
    public void setObject(Item item) {
        // Items of any other type leave the row unchanged.
        if (item instanceof BatchItem) {
            final Batch batch = ((BatchItem) item).getBatch();
            //用以区分不同上货类型
            if (batch.getCheckinType() != null && batch.getCheckinType() == 2) {
                // Check-in type 2 is tested after a null check because getCheckinType returns a
                // nullable value and unboxing null would throw. In this branch the create time
                // goes into tvDeliverNum and the counts layout replaces the default one.
                tvDeliverNum.setTextColor(mContext.getResources().getColor(R.color.comm_text_color));
                tvDeliverNum.setText(batch.getCreateTime());
                //货柜类型上货，不提供驿站取消; 设置不显示该按钮
                tv_express_cancle.setVisibility(GONE);

                //货柜类型上货，ui样式不一样，修改之
                layoutCheckinType1.setVisibility(GONE);
                layoutCheckinType2.setVisibility(VISIBLE);
                tvReceiveCount.setText(String.valueOf(batch.getReceiveCount()));
                tvWaitInCount.setText(String.valueOf(batch.getWaitInCount()));
                tvReturnCount.setText(String.valueOf(batch.getReturnCount()));
            } else {
                // A status below 3 counts as not yet received and keeps the cancel button; for
                // example, status 2 shows the pending label, while status 3 or above shows the
                // received label and hides the button.
                if (batch.getExpressStatus() < 3) {
                    tvDeliverNum.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    tvDeliverNum.setText("待接收");
                    tv_express_cancle.setVisibility(VISIBLE);
                } else {
                    tvDeliverNum.setTextColor(mContext.getResources().getColor(R.color.comm_text_color));
                    tvDeliverNum.setText("已接收");
                    tv_express_cancle.setVisibility(GONE);
                }
                // tvTime is written only in this branch.
                tvTime.setText(batch.getCreateTime());
                layoutCheckinType1.setVisibility(VISIBLE);
                layoutCheckinType2.setVisibility(GONE);
            }
            // An empty or null phone number hides the text, so there is nothing to tap.
            if (TextUtils.isEmpty(batch.getContactPhone())) {
                tvPhone.setVisibility(GONE);
            } else {
                tvPhone.setText(batch.getContactPhone());
                tvPhone.setVisibility(VISIBLE);
            }
            tvTitle.setText(batch.getSiteName());
            tvDeliverInfo.setText(mContext.getString(R.string.deliver_info, batch.getExpressCount(), batch.getExpressPrice()));

            // The listeners are set on every bind so that a reused row acts on the batch it now
            // shows; the phone tap reads the number back from the text view.
            tvPhone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMakePhone(tvPhone.getText().toString());
                }
            });

            tv_express_cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel passes the sequence, site name, count and site id of the batch
                    // captured at bind time.
                    ExpressUtil.sendMsgExpressCancle(batch.getExpressSeq(), batch.getSiteName(), batch.getExpressCount(), batch.getSiteId());
                }
            });
        }
    }

    private MakePhoneDialog callPhoneDialog;

    /**
     * Empty numbers are ignored; otherwise the single dialog is built on first use, and later
     * calls only swap its number before showing it.
     */
    public void showMakePhone(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            if (callPhoneDialog == null) {
                callPhoneDialog = new MakePhoneDialog(getContext(), phoneNum);
            } else {
                callPhoneDialog.setPhoneNum(phoneNum);
            }
            callPhoneDialog.show();
        }
    }
}
