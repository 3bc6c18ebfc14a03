/*
 * Parses a search reply into a list of ExpressInfp results. The body length is read from the 4
 * bytes at offset 85 and the text body from offset 89, then split into '|'-separated records of
 * ','-separated fields. Each record maps positionally onto one ExpressInfp, with overDetail left
 * empty for short records. isPull reports whether the page was exactly full.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchExpressBeans extends BaseResponse {
    /**
     * One search result. The constructor takes its eleven values in the same order as the record's
     * fields 0 to 10.
     */
    public class ExpressInfp {
        public String siteType;
        public String expressId;
        public String siteName;
        public String billNum;
        public String phone;
        public String deliveryType;
        public String expressState;
        public String deliveryTime;
        public String overType;
        public String overDetail;
        public String msg_send_status;

        public ExpressInfp(String siteType, String expressId, String siteName, String billNum, String phone,
                String deliveryType, String expressState, String deliveryTime, String overType, String overDetail,
                String msg_send_status) {
            super();
            this.siteType = siteType;
            this.expressId = expressId;
            this.siteName = siteName;
            this.billNum = billNum;
            this.phone = phone;
            this.deliveryType = deliveryType;
            this.expressState = expressState;
            this.deliveryTime = deliveryTime;
            this.overType = overType;
            this.overDetail = overDetail;
            this.msg_send_status = msg_send_status;
        }

    }

    private static final long serialVersionUID = 1L;
    public static String TAG = "CompanyBeans";
    public boolean isPull;
    public List<ExpressInfp> lists = new ArrayList<ExpressInfp>();

    public SearchExpressBeans(int requestType, boolean isShowProgerss) {
        super(requestType, isShowProgerss);
    }

    @Override
    protected void parsingData(byte[] response) {
        // Unlike the other replies here, the length sits at offset 85 and the body starts at 89.
        byte[] msgLengthInByte = MessageUtil.readMsg(85, 4, response);
        int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
        // A zero length leaves lists untouched and isPull false.
        if (msgLength == 0) {
            isPull = false;
        } else {
            Log.d(TAG, "msgLength:" + msgLength);
            String data = PackageUtil.readField(89, msgLength, response);
            Log.d(TAG, "data:" + data);
            String datas[] = data.split("\\|");
            // Only a page of exactly ten records sets isPull; eleven or more, like fewer, clear
            // it.
            if (datas.length == 10) {
                isPull = true;
            } else {
                isPull = false;
            }

            for (int i = 0; i < datas.length; i++) {
                String temp_[] = datas[i].split(",");

                // 字段不足时超时详情置空
                ExpressInfp infos = null;
                // split drops trailing empty fields. A record of nine values followed by ",,"
                // therefore has length 9 and takes the second branch, where overDetail becomes
                // empty.
                if (temp_.length>9){
                    infos = new ExpressInfp(StringUtil.getArrayInfoByIndex(temp_, 0),
                            StringUtil.getArrayInfoByIndex(temp_, 1), StringUtil.getArrayInfoByIndex(temp_, 2),
                            StringUtil.getArrayInfoByIndex(temp_, 3), StringUtil.getArrayInfoByIndex(temp_, 4),
                            StringUtil.getArrayInfoByIndex(temp_, 5), StringUtil.getArrayInfoByIndex(temp_, 6),
                            StringUtil.getArrayInfoByIndex(temp_, 7), StringUtil.getArrayInfoByIndex(temp_, 8),
                            StringUtil.getArrayInfoByIndex(temp_, 9),
                            StringUtil.getArrayInfoByIndex(temp_, 10));
                }else {
                    // Here field 9 is replaced by an empty string, while field 10 is still
                    // requested by index.
                    infos = new ExpressInfp(StringUtil.getArrayInfoByIndex(temp_, 0),
                            StringUtil.getArrayInfoByIndex(temp_, 1), StringUtil.getArrayInfoByIndex(temp_, 2),
                            StringUtil.getArrayInfoByIndex(temp_, 3), StringUtil.getArrayInfoByIndex(temp_, 4),
                            StringUtil.getArrayInfoByIndex(temp_, 5), StringUtil.getArrayInfoByIndex(temp_, 6),
                            StringUtil.getArrayInfoByIndex(temp_, 7), StringUtil.getArrayInfoByIndex(temp_, 8),
                            "",
                            StringUtil.getArrayInfoByIndex(temp_, 10));
                }

                lists.add(infos);
            }
        }

    }
}
