/*
 * Response for the account balance query. The inherited ErrorResult fields give the outcome, and
 * the nested object holds the three amounts.
 */
package com.dralero.ctsm.network.response;

/**
 * 云店通-账户余额
 */
public class CheckAccountBalanceResponse extends ErrorResult {
    /**
     * Null when the JSON has no data field, so check isSuccess and null before reading the
     * amounts.
     */
    private CheckResult data;

    public CheckResult getData() {
        return data;
    }

    public void setData(CheckResult data) {
        this.data = data;
    }

    /**
     * Filled by Gson from the data object. An amount missing from the JSON stays 0.0, and the
     * class does not check that totalBalance equals the sum of the other two amounts.
     */
    public static class CheckResult {
        /**
         * App端余额（交通卡金额）
         */
        private double balance;
        /**
         * 云店金币
         */
        private double tyCoin;
        /**
         * 云店金币+余额
         */
        private double totalBalance;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getTyCoin() {
            return tyCoin;
        }

        public void setTyCoin(double tyCoin) {
            this.tyCoin = tyCoin;
        }

        public double getTotalBalance() {
            return totalBalance;
        }

        public void setTotalBalance(double totalBalance) {
            this.totalBalance = totalBalance;
        }
    }
}
