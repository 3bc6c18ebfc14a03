/*
 * Describes one account ledger entry and carries it between components as a Parcelable. Two int
 * codes give the account category and the change type. Label methods turn those codes into display
 * text, and static lookups turn the text back into codes. canCheckDetail combines changeType,
 * businessType, eventId and eventGroupId to decide whether the entry can open a detail view. It
 * calls isSiteBusinessType to group the service-point business types. The Parcel constructor and
 * writeToParcel have to keep the same field order.
 */
package com.dralero.ctsm.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 文件描述：账户流水bean
 */
public class AccountJourInfoBean implements Parcelable {
    /**
     * These constants are compared with businessType using case-sensitive equals, so they must
     * match the received strings exactly.
     */
    public static final String BT_CABINET_EXPRESS_ORDER = "CABINET_EXPRESS_ORDER";    // 智能柜订单
    public static final String BT_SITE_EXPRESS_ORDER_OLD = "SITE_EXPRESS_ORDER";  // 服务点订单（旧）
    public static final String BT_SITE_EXPRESS_ORDER_REFUSE = "SITE_EXPRESS_ORDER_REFUSE"; // 服务点订单
    public static final String BT_SITE_EXPRESS_ORDER_DELIVERY = "SITE_EXPRESS_ORDER_DELIVERY"; // 服务点订单
    public static final String BT_SITE_EXPRESS_ORDER_RETRACT = "SITE_EXPRESS_ORDER_RETRACT"; // 服务点订单-撤回
    public static final String BT_SITE_EXPRESS_ORDER_RETURN = "SITE_EXPRESS_ORDER_RETURN"; // 服务点订单-退回
    public static final String BT_SMS_DISTRIBUTION_ARR_FEE = "SMS_DISTRIBUTION_ARR_FEE"; // 到达短信费用


    /**
     * Rebuilds entries through the protected Parcel constructor; newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<AccountJourInfoBean> CREATOR = new Creator<AccountJourInfoBean>() {
        @Override
        public AccountJourInfoBean createFromParcel(Parcel source) {
            return new AccountJourInfoBean(source);
        }

        @Override
        public AccountJourInfoBean[] newArray(int size) {
            return new AccountJourInfoBean[size];
        }
    };
    /**
     * changeCategory	账户类型	int	备注: 0-现金账户，1-腾云币账户
     */
    private int changeCategory;
    /**
     * changeType 交易类型	int
     * <p>
     * 备注: 0-账户充值，1-投件扣款，2-退件退款
     * <p>
     * 3-拒收退款，4-撤回退款，5-腾云奖励, 6-解除退款, 7-短信扣款，8-派送短信扣款
     */
    private int changeType;
    /**
     * changeRemark 明细说明	string
     */
    private String changeRemark;
    /**
     * changeAmounts 变动钱数	string
     */
    private String changeAmounts;
    /**
     * createTime   创建时间	string   	2017-06-09 07:52:34
     */
    private String createTime;
    /*Id标志*/
    private String eventId;
    /*组ID*/
    private String eventGroupId;

    private String businessType; // 业务类型

    public AccountJourInfoBean() {
    }

    /**
     * Reads two ints and then six strings in exactly the order writeToParcel writes them.
     * Inserting or reordering a field on only one side would move every later value into the wrong
     * field.
     */
    protected AccountJourInfoBean(Parcel in) {
        this.changeCategory = in.readInt();
        this.changeType = in.readInt();
        this.changeRemark = in.readString();
        this.changeAmounts = in.readString();
        this.createTime = in.readString();
        eventId = in.readString();
        eventGroupId = in.readString();
        businessType = in.readString();
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.changeCategory);
        dest.writeInt(this.changeType);
        dest.writeString(this.changeRemark);
        dest.writeString(this.changeAmounts);
        dest.writeString(this.createTime);
        dest.writeString(eventId);
        dest.writeString(eventGroupId);
        dest.writeString(businessType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getChangeCategory() {
        return changeCategory;
    }

    public void setChangeCategory(int changeCategory) {
        this.changeCategory = changeCategory;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public String getChangeRemark() {
        return changeRemark;
    }

    public void setChangeRemark(String changeRemark) {
        this.changeRemark = changeRemark;
    }

    public String getChangeAmounts() {
        return changeAmounts;
    }

    public void setChangeAmounts(String changeAmounts) {
        this.changeAmounts = changeAmounts;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Maps changeType codes 0 to 8 to their labels. Any other code returns "" rather than null.
     */
    public String getChangeTypeDesc() {
        /*"changeType": 	int		0-账户充值，1-投件扣款，2-退件退款，3-拒收退款，4-撤回退款，5-腾云奖励,6-解除退款 7 短信扣款 8 派送短信扣款*/
        String type = "";
        if (changeType == 0) {
            type = "账户充值";
        } else if (changeType == 1) {
            type = "投件扣款";
        } else if (changeType == 2) {
            type = "退件退款";
        } else if (changeType == 3) {
            type = "拒收退款";
        } else if (changeType == 4) {
            type = "撤回退款";
        } else if (changeType == 5) {
            type = "腾云奖励";
        } else if (changeType == 6) {
            type = "解除退款";
        } else if (changeType == 7) {
            type = "短信扣款";
        } else if (changeType == 8) {
            type = "派送短信扣款";
        }


        return type;
    }

    /**
     * Only categories 0 and 1 have labels; any other value returns "".
     */
    public String getChangeCategoryDesc() {
        // 账户类型，中文描述
        String desc = "";
        if (changeCategory == 0) {
            desc = "现金账户";
        } else if (changeCategory == 1) {
            desc = "腾云币账户";
        }

        return desc;
    }

    /**
     * Reverse of getChangeCategoryDesc. The return type is a boxed Integer, so text with no match,
     * or null, returns null. Assigning that result to an int would throw a NullPointerException.
     */
    public static Integer getChangeCategoryByName(String desc){
        if ("现金账户".equals(desc)) {
            return 0;
        }else if ("腾云币账户".equals(desc)){
            return 1;
        }else{
            return null;
        }
    }

    /**
     * Reverse lookup for the labels of codes 0 to 7. Calling equals on the literal lets a null
     * desc return null instead of throwing; any text that is not matched also returns null.
     */
    public static Integer getChangeTypeByName(String desc){
        if ("账户充值".equals(desc)){
            return 0;
        }else if ("投件扣款".equals(desc)){
            return 1;
        }else if ("退件退款".equals(desc)){
            return 2;
        }else if ("拒收退款".equals(desc)){
            return 3;
        }else if ("撤回退款".equals(desc)){
            return 4;
        }else if ("腾云奖励".equals(desc)){
            return 5;
        }else if ("解除退款".equals(desc)){
            return 6;
        }else if ("短信扣款".equals(desc)){
            return 7;
        }else{
            return null;
        }
    }

    public String getEventGroupId() {
        return eventGroupId;
    }

    public void setEventGroupId(String eventGroupId) {
        this.eventGroupId = eventGroupId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * 判断是否可以展示交易明细
     * @return 是否允许查看交易明细
     * 010 对于（changeType == 1,2,3）的没有businessType或为空 => 不允许查看交易明细。
     * 020 对于（changeType == 1,2,3）的有businessType。
     *  - 021 businessType为 “CABINET_EXPRESS_ORDER”，eventId不为空时允许查看交易明细。
     *  - 022 businessType为服务点类型，eventId或eventGroupId不为空时允许查看交易明细。
     * 030 对于（changeType == 7）
     *  - 031 businessType为 “SMS_DISTRIBUTION_ARR_FEE”，eventId或eventGroupId不为空时允许查看交易明细。
     *  - 032 其他businessType，eventId不为空时允许查看交易明细。
     * 其他changeType不允许查看交易明细。
     */
    public boolean canCheckDetail() {
        // Starts as false, and each branch sets true only when its id check passes. Change types
        // other than 1, 2, 3 and 7, and business types that match no branch, therefore return
        // false.
        boolean canCheck = false;

        if (changeType == 1 || // 投件扣款
                changeType == 2 || // 退件退款
                changeType == 3) { // 拒收退款
            if (TextUtils.isEmpty(businessType)) { // businessType为空
                canCheck = false;
            } else {
                // The site check comes before the cabinet check. Because isSiteBusinessType also
                // accepts SMS_DISTRIBUTION_ARR_FEE, that type is handled as a site order here.
                // Example: changeType 2, businessType SITE_EXPRESS_ORDER_RETURN, eventId "" and
                // eventGroupId "g1" return true.
                if (isSiteBusinessType(businessType)) { // 服务点订单
                    if (TextUtils.isEmpty(eventId) && TextUtils.isEmpty(eventGroupId)) { // 服务点订单的eventId,eventGroupId为空
                        canCheck = false;
                    }else {
                        canCheck = true;
                    }
                } else if (BT_CABINET_EXPRESS_ORDER.equals(businessType)) { // 智能柜订单
                    if (TextUtils.isEmpty(eventId)) { // 智能柜订单的eventId为空
                        canCheck = false;
                    }else {
                        canCheck = true;
                    }
                }
            }
        }else if (changeType == 7) { // 短信扣款
            // For the arrival SMS fee either id is enough. Any other businessType, including an
            // empty one, needs a non-empty eventId; an eventGroupId alone gives false.
            if (!TextUtils.isEmpty(businessType) && BT_SMS_DISTRIBUTION_ARR_FEE.equals(businessType)) { // 到达短信费用
                canCheck = !TextUtils.isEmpty(eventId) || !TextUtils.isEmpty(eventGroupId);
            }else if (!TextUtils.isEmpty(eventId)){ // 其他短信扣款
                canCheck = true;
            }
        }

        return canCheck;
    }

    /**
     * Null or empty input returns false before any equals call, so the chain below always runs on
     * a non-null string. The accepted set is the five site order types plus
     * SMS_DISTRIBUTION_ARR_FEE.
     */
    public static boolean isSiteBusinessType(String businessType){
        boolean isValid = false;
        if (TextUtils.isEmpty(businessType)){
            return false;
        }

        if (    businessType.equals(BT_SITE_EXPRESS_ORDER_OLD) || // 服务点订单（旧）
                businessType.equals(BT_SITE_EXPRESS_ORDER_REFUSE) ||
                businessType.equals(BT_SITE_EXPRESS_ORDER_DELIVERY) ||
                businessType.equals(BT_SITE_EXPRESS_ORDER_RETRACT) || // 服务点订单-撤回
                businessType.equals(BT_SITE_EXPRESS_ORDER_RETURN)  ||
                businessType.equals(BT_SMS_DISTRIBUTION_ARR_FEE)) { // 到达短信费用
            isValid = true;
        }

        return isValid;
    }

}
