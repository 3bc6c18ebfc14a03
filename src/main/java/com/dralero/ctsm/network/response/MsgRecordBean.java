/*
 * Same record shape as the agent list: MsgItemsBean adds nothing to MsgAgentRecordBean.ListBean,
 * and only the field name, msgItems, differs.
 */
package com.dralero.ctsm.network.response;

import java.util.List;

/**
 * 短信发送记录
 */
public class MsgRecordBean extends ErrorResult {
    private List<MsgItemsBean> msgItems;

    public List<MsgItemsBean> getMsgItems() {
        return msgItems;
    }

    public static class MsgItemsBean extends MsgAgentRecordBean.ListBean {
    }
}
