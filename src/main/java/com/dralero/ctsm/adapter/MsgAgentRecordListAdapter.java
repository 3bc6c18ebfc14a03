/*
 * Binds SMS delivery records into list rows. The msgType chosen at construction selects one of two
 * status schemes. Type 0 reads both the send status and the receipt (ack) status. It can show
 * delivery or failure times, a remark and a channel. Any other type looks at the send status alone
 * and shows a failure reason when not sent. Optional sections are hidden before each branch,
 * because rows are reused, and each branch shows the ones it needs.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.network.response.MsgAgentRecordBean;
import com.dralero.ctsm.util.ExpressTypeUtils;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MsgAgentRecordListAdapter extends BaseQuickAdapter<MsgAgentRecordBean.ListBean, BaseViewHolder> {
    /**
     * 0 selects the send-plus-receipt display; any other value selects the send-status-only
     * display.
     */
    private final int msgType;

    public MsgAgentRecordListAdapter(int layoutResId, List<MsgAgentRecordBean.ListBean> data, int msgType, Context context) {
        super(layoutResId, data);
        this.msgType = msgType;
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgAgentRecordBean.ListBean item) {

        helper.setText(R.id.tv_phone, StringUtil.getStringValue(item.getExpressPhone()));
        helper.setText(R.id.tv_msg_content, StringUtil.getStringValue(item.getMsgContent()));
        // A missing send time shows as empty text.
        helper.setText(R.id.tv_send_time, item.getSendTime() == null ? "" : TimeFormator.formatToDateV2(item.getSendTime()));
        // The business type label is the same fixed text for every record.
        helper.setText(R.id.tv_business_type, "快递入柜通知");
        // Resets the optional sections hidden on every bind, so a recycled row doesn't keep a
        // previous record's times or reason.
        helper.setGone(R.id.ly_success_time, false);
        helper.setGone(R.id.ly_fail_time, false);
        helper.setGone(R.id.ll_fail_reason, false);
        if (0 == msgType) {
            // Integer.valueOf(...).equals(...) is false for a null status, so missing statuses
            // match no branch. The four branches are sending (0/0), awaiting receipt (1/0), failed
            // (send −1, any ack) and delivered (1/1). Any other combination sets no state text or
            // colour.
            if (Integer.valueOf(0).equals(item.getSendStatus()) && Integer.valueOf(0).equals(item.getAckStatus())){  //发送中
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.text_dark));
                helper.setText(R.id.tv_state,"短信发送中");
            }else if (Integer.valueOf(1).equals(item.getSendStatus()) && Integer.valueOf(0).equals(item.getAckStatus())){  //待回执
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.text_dark));
                helper.setText(R.id.tv_state,"已发送，等待回执");
            }else if (Integer.valueOf(-1).equals(item.getSendStatus())){  //发送失败
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.red));
                helper.setText(R.id.tv_state,"发送失败");
                helper.setGone(R.id.ly_fail_time, true);
                // The ack time is used as the failure time, with "-" when it is missing.
                helper.setText(R.id.tv_fail_time, item.getAckTime() == null ? "-" : TimeFormator.formatToDateV2(item.getAckTime()));
                helper.setGone(R.id.ll_fail_reason,true);
                helper.setText(R.id.tv_fail_reason,StringUtil.getStringValue(item.getAckMark()));
            }else if (Integer.valueOf(1).equals(item.getSendStatus()) && Integer.valueOf(1).equals(item.getAckStatus())){ //短信已送达
                helper.setTextColor(R.id.tv_state,mContext.getResources().getColor(R.color.text_light_blue));
                helper.setText(R.id.tv_state,"短信已送达");
                helper.setGone(R.id.ly_success_time, true);
                helper.setText(R.id.tv_success_time, item.getAckTime() == null ? "-" : TimeFormator.formatToDateV2(item.getAckTime()));
            }

            // The remark row is shown only for a non-zero send type, but its text is set either
            // way.
            helper.setGone(R.id.ll_remark,item.getSendType() == 0 ? false : true);
            helper.setText(R.id.tv_remark, item.getSendTypeMark());

            // The channel row is hidden for an empty channel or "0"; otherwise the channel code is
            // turned into a label by ExpressTypeUtils.
            if (TextUtils.isEmpty(item.getMsgChannel()) || "0".equals(item.getMsgChannel())){
                helper.getView(R.id.ll_channel).setVisibility(View.GONE);
            }else{
                helper.getView(R.id.ll_channel).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_channel,ExpressTypeUtils.getMsgSendType(item.getMsgChannel()));
            }

        }
        else {

            // Send status 1 means success. Otherwise −1 shows "发送失败" (failed) and anything else,
            // including null, shows "未发送" (not sent).
            if (item.getSendStatus() != null && item.getSendStatus() == 1) {
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.text_light_blue));
                helper.setText(R.id.tv_state,"发送成功");

                helper.getView(R.id.ll_fail_reason).setVisibility(View.GONE);
                // The remark text is written into the fail-reason view even though that view was
                // just hidden.
                helper.setText(R.id.tv_fail_reason,StringUtil.getStringValue(item.getSendTypeMark()));

            }else{
                helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(R.color.red));
                helper.setText(R.id.tv_state,(item.getSendStatus() != null && item.getSendStatus() == -1) ? "发送失败" : "未发送");

                // Only non-success rows show a fail reason, taken from the ack mark.
                helper.getView(R.id.ll_fail_reason).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_fail_reason,StringUtil.getStringValue(item.getAckMark()));
            }


            // Same channel rule as the type 0 branch: hidden for empty or "0".
            if (TextUtils.isEmpty(item.getMsgChannel()) || "0".equals(item.getMsgChannel())){
                helper.getView(R.id.ll_channel).setVisibility(View.GONE);
            }else{
                helper.getView(R.id.ll_channel).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_channel,ExpressTypeUtils.getMsgSendType(item.getMsgChannel()));
            }

        }
    }
}
