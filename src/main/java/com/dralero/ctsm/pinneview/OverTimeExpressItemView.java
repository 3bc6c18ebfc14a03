/*
 * Shows one overdue express record in a list row and lets the user dial the recipient from it.
 * setObject fills the time, storage location, bill id, recipient phone, station name and
 * SMS-status icon from an OverTimeExpressItem, then attaches a click listener to the call button
 * that reads the number back from the phone label. showMakePhone builds a fresh confirmation
 * dialog on every call and, on OK, opens the system dialer with the number instead of placing the
 * call. prepareItemView must run before setObject so the view fields are set.
 */
package com.dralero.ctsm.pinneview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.OverTimeExpressItem;
import com.dralero.ctsm.util.ExpressMsgSendStatusUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.view.CDialog;

public class OverTimeExpressItemView extends LinearLayout implements ItemView {

    TextView tvPhone;
    TextView tvState;
    TextView tvStationId;
    TextView tvAddress;
    TextView tvTime;
    TextView tvSitationName;
    ImageView img_express_msg_send_status;
    /**
     * Used for inflating the dialog, starting the dialer and resolving resources; every
     * constructor ends in the three-argument one, which stores it.
     */
    private Context mContext;

    /**
     * Replaced by a new dialog on each showMakePhone call; the dialog's button listeners dismiss
     * it through this field.
     */
    protected Dialog makePhoneDialog;
    /**
     * Optional call button; setObject wires it only when the layout contains it.
     */
    View makePhone;

    public OverTimeExpressItemView(Context context) {
        this(context, null);
        mContext = context;
    }

    public OverTimeExpressItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public OverTimeExpressItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void prepareItemView() {
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvStationId = (TextView) findViewById(R.id.tv_station_id);
        tvAddress = (TextView) findViewById(R.id.tv_station_address);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        makePhone = findViewById(R.id.makePhone);
        tvSitationName = (TextView) findViewById(R.id.tv_station_name);
        img_express_msg_send_status = (ImageView) findViewById(R.id.img_express_msg_send_status);
    }

    @Override
    public void setObject(Item object) {
        if (object instanceof OverTimeExpressItem) {
            OverTimeExpressItem item = (OverTimeExpressItem) object;
            tvTime.setText(TimeFormator.getReadableTime(item.getExpressTime()));
            String kuWeiName = item.getAddress();
            String largelocation = item.getKuWeiNum();
            // The three checks pick the address text: with only a location or only a name, that
            // one is shown; with both, the location comes first, e.g. "A12 / B3". With neither,
            // the label ends up with the name's empty value from the second check.
            if (null == kuWeiName || "".equals(kuWeiName)) {
                tvAddress.setText(largelocation);
            }
            if (null == largelocation || "".equals(largelocation)) {
                tvAddress.setText(kuWeiName);
            }
            if (null != largelocation && !"".equals(largelocation)
                    && null != kuWeiName && !"".equals(kuWeiName)) {
                tvAddress.setText(String.format("%s / %s", largelocation, kuWeiName));
            }
            tvStationId.setText(item.getBillId());
            if (item.getPhoneNum() != null && !"".equals(item.getPhoneNum())) {
                tvPhone.setText(item.getPhoneNum());
            } else {
                tvPhone.setText(item.getPhoneNum());
            }
            tvSitationName.setText(item.getStationName());
            // Hides the phone label when there is no number; the label is then empty, so the call
            // listener below does not open the dialog.
            if (item.getPhoneNum() != null && !"".equals(item.getPhoneNum())) {
                tvPhone.setVisibility(VISIBLE);
            } else {
                tvPhone.setVisibility(GONE);
            }
            ExpressMsgSendStatusUtil.setMsgSendStatus(img_express_msg_send_status, item.getSmsState());
        }
        // The listener reads the label at click time, not the value at bind time, so it uses
        // whatever number the row currently shows.
        if (makePhone != null) {
            makePhone.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!"".equals(tvPhone.getText().toString()))
                    {
                        showMakePhone(tvPhone.getText().toString());
                    }
                }
            });
        }

    }

    public void showMakePhone(final String phone) {
        View makePhoneView = LayoutInflater.from(mContext).inflate(R.layout.dialog_makecall_phone, null);
        TextView tvPhone = (TextView) makePhoneView.findViewById(R.id.et_user_telphone);
        tvPhone.setText(phone);
        Button btnOk = (Button) makePhoneView.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) makePhoneView.findViewById(R.id.btn_cancel);
        makePhoneDialog = new CDialog(mContext, R.style.CustomDialog);
        btnOk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (null != makePhoneDialog) {
                    makePhoneDialog.dismiss();
                }
                // ACTION_DIAL only pre-fills the dialer; FLAG_ACTIVITY_NEW_TASK is needed when
                // starting an activity from a context that is not an Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return;
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (makePhoneDialog != null) {
                    makePhoneDialog.dismiss();
                }
            }
        });
        makePhoneDialog.setContentView(makePhoneView);
        // Neither the back key nor an outside touch closes it, so it ends only through OK or
        // Cancel.
        makePhoneDialog.setCancelable(false);
        makePhoneDialog.setCanceledOnTouchOutside(false);
        if (!makePhoneDialog.isShowing()) {
            makePhoneDialog.show();
        }
    }
}
