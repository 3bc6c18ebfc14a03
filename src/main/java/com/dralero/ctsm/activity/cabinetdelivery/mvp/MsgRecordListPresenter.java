/*
 * Paged message-record queries: one keyed by a long number, one keyed by a string for the agent
 * list.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface MsgRecordListPresenter extends IMvpPresenter<MsgRecordListView> {
    void getMsgList(long outSmsNo, int pageNum, int pageSize);

    void getAgentMsgList(String outSmsNo, int pageNum, int pageSize);

}
