/*
 * Shows the details of one delivered parcel and offers follow-up actions on it. onCreate reads the
 * DeliveryExpressDetail and the from-record flag from the arguments, initViews binds the views and
 * wires the clicks, and updateView fills them. updateUI lets the host swap in new data later and
 * writes it back into the arguments, so a recreated fragment shows the latest data. Clicks can
 * dial the phone, open the SMS records or show a photo. Resend and withdraw first ask for
 * confirmation in a dialog and then call the presenter.
 */
package com.dralero.ctsm.activity.cabinetdelivery.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.ShowImagesActivity;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryExpressDetailActivity;
import com.dralero.ctsm.activity.cabinetdelivery.MsgRecordListActivity;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryDetailBaseInfoPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryDetailBaseInfoPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryDetailBaseInfoView;
import com.dralero.ctsm.base.core.BaseFragment;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryExpressDetail;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.util.AbAppUtil;
import com.dralero.ctsm.util.PriceUtils;
import com.dralero.ctsm.util.TimeFormator;

public class DeliveryExpressDetailBaseInfoFragment extends BaseFragment<DeliveryDetailBaseInfoView, DeliveryDetailBaseInfoPresenter> implements DeliveryDetailBaseInfoView, View.OnClickListener
{
    /**
     * Argument keys shared by instance, onCreate and updateUI; all three must use the same keys or
     * the data is lost when the fragment is recreated.
     */
    private static final String KEY_DATA = "key_data";
    private static final String KEY_FROM_RECORD = "key_record";
    private ImageView img_me_account_next; // 箭头指示图标
    private DeliveryExpressDetail data;
    private LinearLayout ll_sms_send_status;
    /**
     * When true, updateView may show the resend and withdraw buttons; when false they stay hidden
     * whatever the state.
     */
    private boolean fromRecord;
    private TextView mTvPhone;
    private TextView mTvBox;
    private TextView mTvNotifyStatus;
    private ImageView mIvNotify;
    private TextView mTvPickCode;
    private TextView mTvTime;
    private TextView mTvReceiveTime;
    private TextView mTvReceiveTimeLb;
    private TextView mTvPrice;
    private TextView mTvStatus;
    private TextView tv_photo_preview;
    private TextView tv_out_photo_preview;
    private TextView tv_deliver_mode;
    private TextView mBtnResend;
    private TextView mBtnWithdraw;

    /**
     * Both values go into the arguments Bundle rather than into fields, so the system can restore
     * them when it recreates the fragment.
     */
    public static DeliveryExpressDetailBaseInfoFragment instance(DeliveryExpressDetail data, boolean isFromRecord)
    {
        DeliveryExpressDetailBaseInfoFragment fragment = new DeliveryExpressDetailBaseInfoFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_FROM_RECORD, isFromRecord);
        args.putParcelable(KEY_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected DeliveryDetailBaseInfoPresenter createPresenter()
    {
        return new DeliveryDetailBaseInfoPresenterImpl();
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, data stays null; initViews then skips filling the views and onClick
        // ignores every click.
        if (args != null){
            data = args.getParcelable(KEY_DATA);
            this.fromRecord = args.getBoolean(KEY_FROM_RECORD, false);
        }
    }

    @Override protected void initViews(View view, Bundle savedInstanceState)
    {
        super.initViews(view, savedInstanceState);
        mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
        mTvBox = (TextView) view.findViewById(R.id.tv_box);
        mTvNotifyStatus = (TextView) view.findViewById(R.id.tv_notify_status);
        mTvPickCode = (TextView) view.findViewById(R.id.tv_pickcode);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvReceiveTime = (TextView) view.findViewById(R.id.tv_receiver_time);
        mTvReceiveTimeLb = (TextView) view.findViewById(R.id.tv_receiver_time_lb);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvStatus = (TextView) view.findViewById(R.id.tv_status);
        mIvNotify = (ImageView) view.findViewById(R.id.iv_notify);
        img_me_account_next = (ImageView) view.findViewById(R.id.img_me_account_next);
        tv_photo_preview = (TextView) view.findViewById(R.id.tv_photo_preview);
        tv_out_photo_preview = (TextView) view.findViewById(R.id.tv_out_photo_preview);
        tv_deliver_mode = (TextView) view.findViewById(R.id.tv_deliver_mode);
        mBtnResend = (TextView) view.findViewById(R.id.btn_resend);
        mBtnWithdraw = (TextView) view.findViewById(R.id.btn_withdraw);
        ll_sms_send_status = (LinearLayout) view.findViewById(R.id.ll_sms_send_status);

        mBtnResend.setOnClickListener(this);
        mBtnWithdraw.setOnClickListener(this);
        tv_photo_preview.setOnClickListener(this);
        tv_out_photo_preview.setOnClickListener(this);
        view.findViewById(R.id.iv_phone).setOnClickListener(this);
        view.findViewById(R.id.tv_phone).setOnClickListener(this);
        ll_sms_send_status.setOnClickListener(this);

        // Skipped on null data, so the views keep their layout defaults until updateUI supplies a
        // detail.
        if (data != null) updateView(data);
    }

    /**
     * Needs the views bound by initViews, and can run more than once for the same views through
     * updateUI. Every view it touches is therefore reset on each call rather than only changed
     * from its default.
     */
    private void updateView(DeliveryExpressDetail detail)
    {
        mTvPhone.setText(detail.getPhone());

        // The box number with its "号" suffix is used only when the flag is 1 and the number is
        // non-empty; for example flag 1 and "12" gives "12号". Any other case falls back to the
        // code description.
        if (detail.getBoxShowFlag() == 1 && !TextUtils.isEmpty(detail.getBoxNo())) {
            mTvBox.setText(detail.getBoxNo() + "号");
        } else {
            mTvBox.setText(detail.getBoxCodeDesc());
        }

        tv_deliver_mode.setText(detail.getDeliveryType() == 10 ? "柜机投递" : "远程投递");

        // 通知状态：0 发送中，1 发送成功，2 发送失败
        String msgDesc = "";
        // Builds a generic status word. Status values other than 0, 1 and 2 leave it empty, and a
        // failure with a note becomes, for example, "发送失败(timeout)".
        switch (detail.getMsgStatus()) {
            case 0:
                msgDesc = "发送中";
                break;
            case 2:
                msgDesc = "发送失败";
                if (!TextUtils.isEmpty(detail.getMsgNote())) msgDesc = "发送失败(" + detail.getMsgNote() + ")";
                break;
            case 1:
                msgDesc = "发送成功";
                break;
        }

        // Resets the icon to the success image, since an earlier render may have left the error
        // icon in place.
        mIvNotify.setImageResource(R.mipmap.message_ok);

        // Status 0 together with send mode 4 means no SMS notice is shown and the icon is hidden.
        // onClick checks the same pair to block opening the SMS records.
        if (detail.getMsgStatus() == 0 && detail.getMsgSendMode() == 4) {
            img_me_account_next.setVisibility(View.VISIBLE);// 箭头指示图标显示

            mIvNotify.setVisibility(View.GONE);
            mTvNotifyStatus.setText("无短信通知");

        } else {
            img_me_account_next.setVisibility(View.VISIBLE);// 箭头指示图标显示
            // 通知方式：0 短信，1 微信，2 其他
            switch (detail.getMsgType()) {
                // For SMS the generic word is replaced by SMS-specific text. Status 3 also counts
                // as sent, and only status 2 switches to the error icon.
                case 0:
                    switch (detail.getMsgStatus()) {
                        case 0:
                            msgDesc = "短信发送中";
                            break;
                        case 2:
                            mIvNotify.setImageResource(R.mipmap.icon_sms_error);
                            msgDesc = "短信发送失败";
                            break;
                        case 1:
                        case 3:
                            msgDesc = "短信已发送";
                            break;
                        default:
                            break;
                    }
                    mIvNotify.setVisibility(View.VISIBLE);
                    if ("0".equals(detail.getIndustrySmsCode())) {
                        mTvNotifyStatus.setText(msgDesc);
                    } else {
                        mTvNotifyStatus.setText(msgDesc);
                    }
                    break;
                case 1:
                    mIvNotify.setVisibility(View.GONE);
                    // Other notice types prefix the generic word; for example type 1 with status 2
                    // gives "微信通知发送失败".
                    mTvNotifyStatus.setText("微信通知" + msgDesc);
                    break;
                case 2:
                    mIvNotify.setVisibility(View.GONE);
                    mTvNotifyStatus.setText("通知" + msgDesc);
                    break;
                default:
                    mIvNotify.setVisibility(View.GONE);
                    mTvNotifyStatus.setText("");
                    break;
            }
        }

        ll_sms_send_status.setEnabled(true);// Item可以点击
        img_me_account_next.setVisibility(View.VISIBLE);// 箭头指示图标显示

        mTvPickCode.setText(detail.getKeycode());
        mTvPrice.setText(PriceUtils.getFormatPrice(detail.getExpressIncome()) + "元");
        // A withdrawn parcel relabels the second time row as the withdrawal time and shows
        // dateBack; any other state shows the pickup time from datePulloff. A timestamp of zero or
        // below shows "-".
        if ("WITHDRAW".equals(detail.getState())) {
            mTvReceiveTimeLb.setText("撤件时间");
            mTvReceiveTime.setText(detail.getDateBack() > 0 ? TimeFormator.formatToDateV2(detail.getDateBack()) : "-");
        } else {
            mTvReceiveTimeLb.setText("取件时间");
            if (detail.getDatePulloff() > 0) {
                mTvReceiveTime.setText(TimeFormator.formatToDateV2(detail.getDatePulloff()));
            } else {
                mTvReceiveTime.setText("-");
            }
        }
        mTvTime.setText(detail.getDatePuton() > 0 ? TimeFormator.formatToDateV2(detail.getDatePuton()) : "-");
        mTvStatus.setText(detail.getExpressUploadDesc());

        // Both buttons are hidden first, so a refresh into a state other than WAITTAKE or OVERDUE
        // does not leave them visible from an earlier render.
        mBtnResend.setVisibility(View.GONE);
        mBtnWithdraw.setVisibility(View.GONE);
        if (fromRecord) {
            if ("WAITTAKE".equals(detail.getState())
                    || "OVERDUE".equals(detail.getState())) {
                mBtnResend.setVisibility(View.VISIBLE);
                mBtnWithdraw.setVisibility(View.VISIBLE);
            }
        }

        // Each preview link is shown only when its photo path is non-empty, so clicking it never
        // opens an empty image.
        tv_photo_preview.setVisibility(TextUtils.isEmpty(detail.getBackSheetPhoto()) ? View.GONE : View.VISIBLE);
        tv_out_photo_preview.setVisibility(TextUtils.isEmpty(detail.getOutboundPhoto()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the shown detail. If the fragment is not yet added, only the fields and arguments
     * change, and initViews draws the stored data once the views exist.
     */
    public void updateUI(DeliveryExpressDetail data, boolean isFromRecord)
    {
        this.data = data;
        this.fromRecord = isFromRecord;
        Bundle args = getArguments();
        if (args != null) {
            args.putParcelable(KEY_DATA, data);
            args.putBoolean(KEY_FROM_RECORD, isFromRecord);
        }
        if (isAdded()) {
            updateView(data);
        }
    }

    @Override public void onClick(View v)
    {
        // With no detail loaded, every click is ignored.
        if (data == null) return;
        switch (v.getId()) {
            case R.id.iv_phone:
                if (TextUtils.isEmpty(data.getPhone())) return;
                AbAppUtil.openDial(getActivity(), data.getPhone());
                break;
            case R.id.tv_phone:
                if (TextUtils.isEmpty(data.getPhone())) return;
                AbAppUtil.openDial(getActivity(), data.getPhone());
                break;
            case R.id.ll_sms_send_status:
                if (data.getMsgStatus() == 0 && data.getMsgSendMode() == 4) {
                    showToast("柜机已关闭取件通知功能");
                    return;
                } else {
                    // 短信发送记录
                    MsgRecordListActivity.start(getActivity(), data.getMsgType(), "" + data.getExpressOrderId(), data.getExpressOrderId(), data.getIndustrySmsCode());
                }
                break;
            case R.id.btn_resend:
                handleResend();
                break;
            case R.id.btn_withdraw:
                handleWithdraw();
                break;
            case R.id.tv_photo_preview:
                ShowImagesActivity.showImage(getActivity(), data.getBackSheetPhoto());
                break;
            case R.id.tv_out_photo_preview:
                ShowImagesActivity.showImage(getActivity(), data.getOutboundPhoto());
                break;
        }
    }

    /**
     * Asks the user to confirm, because resending charges the SMS fee again. Only on confirm does
     * it send the request and then call refresh on the host, which must be a
     * DeliveryExpressDetailActivity for the cast to hold.
     */
    private void handleResend()
    {
        CommonAlertDialog dialog = new CommonAlertDialog(this.getContext());
        dialog.setTitle("提示");
        dialog.setMessage("重发取件码将再次收取短信费用，\n请确定是否重新发送？", Gravity.CENTER);
        dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener()
        {
            @Override public void onClick(View v, DialogInterface dialog)
            {
                dialog.dismiss();
            }
        });
        dialog.setBtnConfirmTitle("发送", new CommonAlertDialog.OnClickListener()
        {
            @Override public void onClick(View v, DialogInterface dialog)
            {
                dialog.dismiss();
                presenter.requestResend(data);
                ((DeliveryExpressDetailActivity) getActivity()).refresh();
            }
        });
        dialog.show();
    }

    /**
     * Asks the user to confirm the remote opening of the cabinet before calling requestWithdraw.
     * Cancelling only closes the dialog, and no refresh is triggered here.
     */
    private void handleWithdraw()
    {
        CommonAlertDialog dialog = new CommonAlertDialog(this.getContext());
        dialog.setTitle("提示");
        dialog.setMessage("您正在操作远程开柜撤件，请确认您在现场！\n您已开通了“撤回通知”如需关闭，请在“腾云管家”“撤回设置”中设置", Gravity.CENTER);
        dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener()
        {
            @Override public void onClick(View v, DialogInterface dialog)
            {
                dialog.dismiss();
            }
        });
        dialog.setBtnConfirmTitle("确定开柜", new CommonAlertDialog.OnClickListener()
        {
            @Override public void onClick(View v, DialogInterface dialog)
            {
                dialog.dismiss();
                presenter.requestWithdraw(data);
            }
        });
        dialog.show();
    }

    @Override public int getLayoutResId()
    {
        return R.layout.fragment_delivery_express_detail_base_info;
    }
}
