/*
 * Turns a length-prefixed reply into a date-grouped list. The length comes from the 4 bytes at
 * offset 69 and the text body from offset 73; records are separated by '|' and fields by ','. Each
 * record becomes an OverTimeExpressItem, and a SeparatorItem header goes before any record whose
 * date differs from the previously parsed one. That previous record is this class's own static
 * field, separate from the one in OverTimeExpressBeans, and it is reset unless
 * WaitReceiverExpressFragment.isLoadMore is true.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.fragment.WaitReceiverExpressFragment;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;

import java.util.ArrayList;
import java.util.List;

public class ReceiverExpressBeans extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public static String TAG = "DeliverRecodeBeans";
    public List<Item> lists = new ArrayList<Item>();
    public String totalOverTimeExpressNum;
    public boolean hasLoadMore = false;
    private static OverTimeExpressItem overTimeExpressItem = null;

    public ReceiverExpressBeans(int requestType, boolean isShowProgerss) {
        super(requestType, isShowProgerss);
    }

    @Override
    protected void parsingData(byte[] response) {
        byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response);
        // A zero length skips everything below, so the bean ends with an empty lists and
        // hasLoadMore false.
        int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
        if (msgLength != 0) {
            Log.d(TAG, "msgLength:" + msgLength);
            String data = PackageUtil.readField(73, msgLength, response);
            Log.d(TAG, "data:" + data);
            String datas[] = data.split("\\|");
            // This runs before the loop. Resetting here makes the first record of a fresh page
            // start with a header, while load-more keeps the prior page's last record for
            // comparison.
            if (!WaitReceiverExpressFragment.isLoadMore)
                overTimeExpressItem = null;

            // Ten or more records set the flag; nothing here sets it back to false.
            if (datas.length >= 10) {
                hasLoadMore = true;
            }

            for (int i = 0; i < datas.length; i++) {
                // Fields by position: 0 phone, 1 bill id, 2 express state, 3 SMS state, 4 station
                // type, 5 express id, 6 over type, 7 over description, 8 total count, 9 today
                // count, 10 express time.
                String temp_[] = datas[i].split(",");

                OverTimeExpressItem item = new OverTimeExpressItem(1);

                item.setPhoneNum(StringUtil.getArrayInfoByIndex(temp_, 0));
                item.setBillId(StringUtil.getArrayInfoByIndex(temp_, 1));
                item.setExpressState(StringUtil.getArrayInfoByIndex(temp_, 2));
                item.setSmsState(StringUtil.getArrayInfoByIndex(temp_, 3));
                item.setStationType(StringUtil.getArrayInfoByIndex(temp_, 4));
                item.setExpressId(StringUtil.getArrayInfoByIndex(temp_, 5));
                item.setOverType(StringUtil.getArrayInfoByIndex(temp_, 6));
                item.setOverDesc(StringUtil.getArrayInfoByIndex(temp_, 7));

                item.setTotalCount(StringUtil.getArrayInfoByIndex(temp_, 8));
                item.setTadayCount(StringUtil.getArrayInfoByIndex(temp_, 9));
                item.setExpressTime(StringUtil.getArrayInfoByIndex(temp_, 10));

                // 日期变化时插入分组标题
                if (overTimeExpressItem == null) {
                    lists.add(new SeparatorItem(parserData(item.getExpressTime(), item.getTadayCount()), 2));
                    overTimeExpressItem = item;
                } else {
                    String timeDesc = "";
                    if (item != null && item.getExpressTime() != null)
                        timeDesc = TimeFormator.getReadableTimenew(item.getExpressTime());

                    String timeDescBefore = "";
                    if (overTimeExpressItem != null && overTimeExpressItem.getExpressTime() != null)
                        timeDescBefore = TimeFormator.getReadableTimenew(overTimeExpressItem.getExpressTime());

                    // Dates are compared after getReadableTimenew, and a missing time counts as
                    // empty text. Any difference adds a header labelled with this record's date
                    // and field 9.
                    int compare_result = TimeFormator.compare_date(timeDesc, timeDescBefore);
                    if (compare_result != 0) {
                        lists.add(new SeparatorItem(parserData(item.getExpressTime(), item.getTadayCount()), 2));
                    }
                    overTimeExpressItem = item;
                }
                lists.add(item);
            }
        }
    }


    /**
     * Builds a header label: 今天 or 昨天 when the time is today or yesterday, with today checked
     * first, otherwise the month-and-day text of the first eight characters, then the count in
     * parentheses. For example, count 3 on a yesterday record gives 昨天(3).
     */
    private String parserData(String receiverTime, String expressTodayNum) {
        StringBuilder time = new StringBuilder();
        String timeDescs = TimeFormator.getReadableTimenew(receiverTime);
        String yesterday = TimeFormator.getYesterday();
        String today = TimeFormator.getToday();
        int result_today = TimeFormator.compare_date(timeDescs, today);
        int result_yesterday = TimeFormator.compare_date(timeDescs, yesterday);
        if (result_today == 0) {
            // 今天的数据
            time.append("今天");
        } else if (result_yesterday == 0) {
            // 昨天的数据
            time.append("昨天");
        } else {
            // 以前的日期数据
            time.append(TimeFormator.getMonthAndDayDesc(receiverTime.substring(0, 8)));
        }
        time.append("(");
        time.append(expressTodayNum);
        time.append(")");
        return time.toString();
    }
}
