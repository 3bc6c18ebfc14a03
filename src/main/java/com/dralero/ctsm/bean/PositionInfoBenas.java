/*
 * Parses a reply whose body, read by length from offset 73, holds four comma-separated values:
 * position id, person name, position name and a function flag. The raw body text is kept in data.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

public class PositionInfoBenas extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public String personName;
    public String positionId;
    public String positionName;
    public String data;
    public String isOpenFunction;
    public static String TAG = "PosititonInfoBeans";
    public PositionInfoBenas(int requestType, boolean isShowProgerss) {
        super(requestType, isShowProgerss);
    }

    @Override
    protected void parsingData(byte[] response) {
        byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response);
        int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
        Log.d(TAG, "msgLength:" + msgLength);
        data = PackageUtil.readField(73, msgLength, response);
        Log.d(TAG, "data:" + data);
        // Indexing is direct, so fewer than four values throws ArrayIndexOutOfBoundsException.
        // split also drops trailing empty values, so "1,a,b," yields only three.
        String []datas=data.split(",");
        positionId=datas[0];
        personName=datas[1];
        positionName=datas[2];
        isOpenFunction=datas[3];
    }
}
