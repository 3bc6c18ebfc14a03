/*
 * Decodes one page of a length-prefixed reply into a list of dated records with date headers.
 * parsingData reads the body length, slices out the text body, and splits it into '|'-separated
 * records of ','-separated fields. Each record becomes an OverTimeExpressItem, and whenever a
 * record's date differs from the one before it, a SeparatorItem labelled by parserData goes in
 * first. The record before it lives in a static field, so it carries over between pages while
 * OverTimeExpressActivity.isLoadMore is true and is cleared when that flag is false.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.OverTimeExpressActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;

import java.util.ArrayList;
import java.util.List;

public class OverTimeExpressBeans extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public static String TAG = "DeliverRecodeBeans";
    public List<Item> lists = new ArrayList<Item>();
    public String totalOverTimeExpressNum;
    public boolean hasLoadMore = false;
    /**
     * Static, so every instance of this class shares it. It holds the last item parsed, which lets
     * a load-more page skip the header when it continues the same date as the page before.
     */
    private static OverTimeExpressItem overTimeExpressItem = null;

    public OverTimeExpressBeans(int requestType, boolean isShowProgerss) {
        super(requestType, isShowProgerss);
    }

    @Override
    protected void parsingData(byte[] response) {
        byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response);
        // The four length bytes become hex text that is parsed in base 16. A zero length skips all
        // parsing, leaving lists empty and hasLoadMore false.
        int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
        if (msgLength != 0) {
            Log.d(TAG, "msgLength:" + msgLength);
            String data = PackageUtil.readField(73, msgLength, response);
            Log.d(TAG, "data:" + data);
            // The bar is escaped because split takes a regular expression, and a bare | would
            // split between every character.
            String datas[] = data.split("\\|");

            if (!OverTimeExpressActivity.isLoadMore)
                overTimeExpressItem = null;

            if (datas.length >= 10) {
                hasLoadMore = true;
            }
            for (int i = 0; i < datas.length; i++) {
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
                    // A record with no predecessor always gets a header, labelled with its own
                    // date and today-count field.
                    lists.add(new SeparatorItem(parserData(item.getExpressTime(), item.getTadayCount()), 2));
                    overTimeExpressItem = item;
                } else {
                    String timeDesc = "";
                    if (item != null && item.getExpressTime() != null)
                        timeDesc = TimeFormator.getReadableTimenew(item.getExpressTime());

                    String timeDescBefore = "";
                    if (overTimeExpressItem != null && overTimeExpressItem.getExpressTime() != null)
                        timeDescBefore = TimeFormator.getReadableTimenew(overTimeExpressItem.getExpressTime());

                    int compare_result = TimeFormator.compare_date(timeDesc, timeDescBefore);
                    // Any nonzero result, earlier or later, starts a new group. Records that are
                    // not grouped by date therefore produce repeated headers.
                    if (compare_result != 0) {
                        lists.add(new SeparatorItem(parserData(item.getExpressTime(), item.getTadayCount()), 2));
                    }
                    overTimeExpressItem = item;
                }
                lists.add(item);
            }
        }
    }

    // 时间换成中文
    private String parserData(String receiverTime, String expressTodayNum) {
        // The label is 今天 when the time matches today, else 昨天 when it matches yesterday, else the
        // month-and-day text of the first eight characters, then the count in parentheses. For a
        // today record with count 5 the label is 今天(5).
        StringBuilder time = new StringBuilder();
        String timeDescs = TimeFormator.getReadableTimenew(receiverTime);
        String yesterday = TimeFormator.getYesterday();
        String today = TimeFormator.getToday();
        int result_today = TimeFormator.compare_date(timeDescs, today);
        int result_yesterday = TimeFormator.compare_date(timeDescs, yesterday);
        // Today is tested first, so it wins if both comparisons return 0. Only the last branch
        // needs receiverTime to have at least eight characters, or substring throws.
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
