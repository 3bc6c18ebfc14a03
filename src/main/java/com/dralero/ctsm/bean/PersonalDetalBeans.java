/*
 * Parses a profile reply into public fields and can persist them. parsingData reads a 4-byte
 * length at offset 69, takes that much text from offset 73, and splits it on commas into eleven
 * positional fields. saveInNative then stores the whole object as JSON through PrefsUtil.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.StringUtil;
import com.google.gson.Gson;

import java.io.Serializable;

public class PersonalDetalBeans extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public String userId;

    public String menagerId;
    public float score;
    public String userName;
    public String sex;
    public String expressCompanyId;
    public String cardId;
    public String registerTime;
    public String updatePwdTime;
    public String expressCompanyName;
    public String iconUrl;

    public static String TAG = PersonalDetalBeans.class.getSimpleName();

    public PersonalDetalBeans(int requestType) {
        super(requestType, false);
    }

    @Override
    protected void parsingData(byte[] response) {
        byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response);
        int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
        Log.d(TAG, "msgLength:" + msgLength);

        String msg = PackageUtil.readField(73, msgLength, response);
        Log.d(TAG, "msg:" + msg);
        // Fields by position: 0 userId, 1 menagerId, 2 score, 3 userName, 4 sex, 5 company id, 6
        // company name, 7 cardId, 8 registerTime, 9 updatePwdTime, 10 iconUrl.
        String[] temp_ = msg.split(",");
        userId = StringUtil.getArrayInfoByIndex(temp_, 0);
        menagerId = StringUtil.getArrayInfoByIndex(temp_, 1);
        // Any exception while parsing the score, such as non-numeric text, leaves it at 0.
        try {
            score = Float.parseFloat(StringUtil.getArrayInfoByIndex(temp_, 2));
        } catch (Exception e) {
            score = 0;
        }
        userName = StringUtil.getArrayInfoByIndex(temp_, 3);
        // Only the exact text 0 gives 男; any other value gives 女.
        sex = StringUtil.getArrayInfoByIndex(temp_, 4).equals("0") ? "男" : "女";
        expressCompanyId = StringUtil.getArrayInfoByIndex(temp_, 5);
        expressCompanyName = StringUtil.getArrayInfoByIndex(temp_, 6);

        cardId = StringUtil.getArrayInfoByIndex(temp_, 7);
        registerTime = StringUtil.getArrayInfoByIndex(temp_, 8);
        updatePwdTime = StringUtil.getArrayInfoByIndex(temp_, 9);
        iconUrl = StringUtil.getArrayInfoByIndex(temp_, 10);
    }

    /**
     * 将个人信息保存到本地
     */
    @Override
    public void saveInNative() {
        // Gson writes every non-static, non-transient field, inherited ones included, so all
        // parsed values end up in one JSON string under Constant.UESR_PERSON_INFO.
        Gson sGson = new Gson();
        // 将对象转化json字符串
        String userPersonInfo = sGson.toJson(this);
        // 存储sharedcach中
        PrefsUtil.set(CTSMApplication.getInstance(), Constant.UESR_PERSON_INFO, userPersonInfo);
    }


    /**
     * 我的消息提示bean
     */
    class UnReadMsgUnm implements Serializable {
        public String type;
        public int num;
    }

}
