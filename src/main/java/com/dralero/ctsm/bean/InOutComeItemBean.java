/*
 * Holds one income or expense row as plain strings. type and num have only setters, so code can
 * read just title, money, time and moneyType back from this class.
 */
package com.dralero.ctsm.bean;

/**
 * 收支记录一行：InOutComeBeans按"类型,标题,笔数,金额,时间"填入，moneyType("0"支出,"1"收入)由所在页签设置
 */
public class InOutComeItemBean {
    private String type;
    private String title;
    private String num;
    private String money;
    private String time;
    /**
     * Not set by the row fill. It stays null until assigned, so readers of getMoneyType must
     * handle null.
     */
    private String moneyType;

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }
}
