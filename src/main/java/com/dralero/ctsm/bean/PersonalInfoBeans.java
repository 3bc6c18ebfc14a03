package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.StringToAnyType;
import com.dralero.ctsm.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Home-page summary with balances, card number, last message time, unread counts per message type
 * and an authorisation count. Most of these are also written to preferences.
 */
public class PersonalInfoBeans extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public static String TAG = PersonalInfoBeans.class.getSimpleName();

    private String unableBalance;
    private String accreditCount;//授权数量

    public String getAccreditCount() {
        return accreditCount;
    }

    public void setAccreditCount(String accreditCount) {
        this.accreditCount = accreditCount;
    }


    public String getKeepMoney() {
        return keepMoney;
    }

    public void setKeepMoney(String keepMoney) {
        this.keepMoney = keepMoney;
    }

    private String keepMoney;//保存金额

    public PersonalInfoBeans(int requestType) {
        super(requestType, false);
    }

    private String ableBalance;

    public int getUnReadMsg() {
        return unReadMsg;
    }

    public void setUnReadMsg(int unReadMsg) {
        this.unReadMsg = unReadMsg;
    }

    private int unReadMsg = 0;

    public String getAbleBalance() {
        return ableBalance;
    }

    public void setAbleBalance(String ableBalance) {
        this.ableBalance = ableBalance;
    }

    public String getUnableBalance() {
        return unableBalance;
    }

    public void setUnableBalance(String unableBalance) {
        this.unableBalance = unableBalance;
    }

    private String cardNum;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public List<UnReadMsgUnm> getMessage() {
        return message;
    }

    public void setMessage(List<UnReadMsgUnm> message) {
        this.message = message;
    }

    private String lastMsgTime;
    private List<UnReadMsgUnm> message = new ArrayList<PersonalInfoBeans.UnReadMsgUnm>();

    @Override
    protected void parsingData(byte[] response) {
        // Fixed 16-byte fields back to back at 69, 85, 101, 117 and 133; the variable part begins
        // at 149.
        ableBalance = PackageUtil.readField(69, 16, response);
        unableBalance = PackageUtil.readField(85, 16, response);
        keepMoney=PackageUtil.readField(101, 16, response);
        cardNum = PackageUtil.readField(117, 16, response);
        lastMsgTime = PackageUtil.readField(133, 16, response);
        PrefsUtil.set(CTSMApplication.getInstance(), "Cst.PN_USER_ABLEBALANCE", ableBalance);
        PrefsUtil.set(CTSMApplication.getInstance(), "Cst.PN_USER_UNABLEBALANCE", unableBalance);
        PrefsUtil.set(CTSMApplication.getInstance(), "Cst.PN_USER_KEEPMONEY", keepMoney);

        // The message length at 149 decides where everything after it sits.
        byte[] msgLengthInByte = MessageUtil.readMsg(149, 4, response);
        // A length of 20 puts the messages at 153..172 and the 16-byte accreditCount at 173.
        int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
        // 授权数量紧跟在消息内容之后
        accreditCount = PackageUtil.readField(153+msgLength, 16, response);

        Log.d(TAG, "msgLength:" + msgLength);
        String msg = PackageUtil.readField(153, msgLength, response);
        Log.d(TAG, "msg:" + msg);
        // The payload looks like "00,2|01,3": type and count pairs separated by '|'.
        String[] msg_ = msg.length() == 0 ? new String[0] : msg.split("\\|");
        for (int i = 0; i < msg_.length; i++) {
            String[] value = msg_[i].split(",");
            String type = StringUtil.getArrayInfoByIndex(value, 0);
            String Msgnum = StringUtil.getArrayInfoByIndex(value, 1);

            // Known types 00 to 03 each get their own preference key; other types still count
            // toward the total.
            if ("00".equals(type)) {
                PrefsUtil.set(CTSMApplication.getInstance(), "Cst.PN_HOME_MSG_TYPE_SYSTEM_NUM", Msgnum);
            }
            if ("01".equals(type)) {
                PrefsUtil.set(CTSMApplication.getInstance(), "Cst.PN_HOME_MSG_TYPE_BUSINESS_NUM", Msgnum);
            }
            if ("02".equals(type)) {
                PrefsUtil.set(CTSMApplication.getInstance(), "Cst.PN_HOME_MSG_TYPE_PERSON_NUM", Msgnum);
            }
            if ("03".equals(type)) {
                PrefsUtil.set(CTSMApplication.getInstance(), "Cst.PN_HOME_MSG_TYPE_EXPRESS_NUM", Msgnum);
            }
            UnReadMsgUnm msgUnm = new UnReadMsgUnm();
            msgUnm.num = StringToAnyType.stringToInt(value[1]);
            msgUnm.type = value[0];
            // Adds to the field's current value, which starts at 0 on a new instance. "00,2|01,3"
            // yields 5.
            unReadMsg += msgUnm.num;
            message.add(msgUnm);
        }
        // Stored as a string, like the per-type counts above.
        PrefsUtil.set(CTSMApplication.getInstance(), "Cst.PN_HOME_MSG_TYPE_TOTAL_NUM",
                new StringBuilder(String.valueOf(unReadMsg)).toString());
    }


    class UnReadMsgUnm implements Serializable {
        public String type;
        public int num;
    }
}
