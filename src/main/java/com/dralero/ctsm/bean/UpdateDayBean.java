/*
 * Holds four day counts for changing, or settling under, a courier company and a branch, as plain
 * int get/set pairs.
 */
package com.dralero.ctsm.bean;

public class UpdateDayBean {

    /**
     * 更改快递公司需要的时间
     */
    private int changeCompanyDay;

    /**
     * 修改支点需要的时间
     */
    private int changeBranchDay;

    /**
     * 归属公司码上需要的时间
     */
    private int companyNeedDay;

    /**
     *  归属支点需要的时间
     */
    private int branchNeedDay;

    /**
     * All four are primitive ints, so a value never set reads 0 rather than null, and nothing here
     * rejects negative numbers.
     */
    public int getChangeCompanyDay() {
        return changeCompanyDay;
    }

    public void setChangeCompanyDay(int changeCompanyDay) {
        this.changeCompanyDay = changeCompanyDay;
    }

    public int getChangeBranchDay() {
        return changeBranchDay;
    }

    public void setChangeBranchDay(int changeBranchDay) {
        this.changeBranchDay = changeBranchDay;
    }

    /**
     * These two need-day values are independent of the change-day pair above.
     */
    public int getCompanyNeedDay() {
        return companyNeedDay;
    }

    public void setCompanyNeedDay(int companyNeedDay) {
        this.companyNeedDay = companyNeedDay;
    }

    public int getBranchNeedDay() {
        return branchNeedDay;
    }

    public void setBranchNeedDay(int branchNeedDay) {
        this.branchNeedDay = branchNeedDay;
    }
}
