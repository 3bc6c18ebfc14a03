/*
 * Renders one SMS notification record per row: phone, content, send time and a fixed business
 * label, then a status line whose text and colour depend on msgType, sendStatus and ackStatus.
 * Optional rows (success time, fail time, fail reason) are hidden at the start of every bind and
 * shown again only by the branch that needs them. A channel row appears only when the record has a
 * non-empty channel other than "0".
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralero.ctsm.R;
import com.dralero.ctsm.network.response.MsgRecordBean;
import com.dralero.ctsm.util.ExpressTypeUtils;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;

import java.util.List;

/**
 * 短信通知记录，行布局与行业短信记录（MsgAgentRecordListAdapter）相同。
 * msgType 0：发送中/等待回执/发送失败/已送达；其他：发送成功或失败、未发送。
 */
public class MsgRecordListAdapter extends BaseQuickAdapter<MsgRecordBean.MsgItemsBean, BaseViewHolder> {
    private final int msgType;

    public MsgRecordListAdapter(int layoutResId, List<MsgRecordBean.MsgItemsBean> data, int msgType, Context context) {
        super(layoutResId, data);
        this.msgType = msgType;
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgRecordBean.MsgItemsBean item) {
        helper.setText(R.id.tv_phone, StringUtil.getStringValue(item.getExpressPhone()));
        helper.setText(R.id.tv_msg_content, StringUtil.getStringValue(item.getMsgContent()));
        helper.setText(R.id.tv_send_time, item.getSendTime() == null ? "" : TimeFormator.formatToDateV2(item.getSendTime()));
        helper.setText(R.id.tv_business_type, "快递入柜通知");
        // Views are recycled between records, so these rows are reset to hidden first; otherwise a
        // failed record's reason would stay visible on a later successful one.
        helper.setGone(R.id.ly_success_time, false);
        helper.setGone(R.id.ly_fail_time, false);
        helper.setGone(R.id.ll_fail_reason, false);
        // Null status values count as 0, which leads to the in-progress or not-sent texts.
        int sendStatus = item.getSendStatus() == null ? 0 : item.getSendStatus();
        int ackStatus = item.getAckStatus() == null ? 0 : item.getAckStatus();
        // Rows with no acknowledgement time show "-" in the time field.
        String ackTime = item.getAckTime() == null ? "-" : TimeFormator.formatToDateV2(item.getAckTime());
        int color = R.color.text_dark;
        // msgType 0 example: sendStatus 1 with ackStatus 0 shows "已发送，等待回执" in the default dark
        // colour, while sendStatus 0 shows "短信发送中".
        if (0 == msgType) {
            if (sendStatus == -1) {
                color = R.color.red;
                helper.setText(R.id.tv_state, "发送失败");
                helper.setGone(R.id.ly_fail_time, true);
                helper.setText(R.id.tv_fail_time, ackTime);
                helper.setGone(R.id.ll_fail_reason, true);
                helper.setText(R.id.tv_fail_reason, StringUtil.getStringValue(item.getAckMark()));
            } else if (sendStatus == 1 && ackStatus == 1) {
                color = R.color.text_light_blue;
                helper.setText(R.id.tv_state, "短信已送达");
                helper.setGone(R.id.ly_success_time, true);
                helper.setText(R.id.tv_success_time, ackTime);
            } else {
                helper.setText(R.id.tv_state, sendStatus == 1 ? "已发送，等待回执" : "短信发送中");
            }
            // The remark row shows only when sendType is non-zero.
            helper.setGone(R.id.ll_remark, item.getSendType() != 0);
            helper.setText(R.id.tv_remark, item.getSendTypeMark());
        } else if (sendStatus == 1) {
            color = R.color.text_light_blue;
            helper.setText(R.id.tv_state, "发送成功");
        } else {
            color = R.color.red;
            helper.setText(R.id.tv_state, sendStatus == -1 ? "发送失败" : "未发送");
            helper.setGone(R.id.ll_fail_reason, true);
            helper.setText(R.id.tv_fail_reason, StringUtil.getStringValue(item.getAckMark()));
        }
        // The colour id picked above is resolved here against the adapter's context, so every
        // branch shares one colour step.
        helper.setTextColor(R.id.tv_state, mContext.getResources().getColor(color));
        // An empty channel or "0" hides the channel row; any other value, such as "2", is turned
        // into display text by ExpressTypeUtils.
        boolean noChannel = TextUtils.isEmpty(item.getMsgChannel()) || "0".equals(item.getMsgChannel());
        helper.setGone(R.id.ll_channel, !noChannel);
        if (!noChannel) {
            helper.setText(R.id.tv_channel, ExpressTypeUtils.getMsgSendType(item.getMsgChannel()));
        }
    }
}
