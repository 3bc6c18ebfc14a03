package server;

/**
 * Backend stand-in, money area: balance, statements, recharge rules and status.
 * To add (backend.md §3, §3b): GET /uacct_business/courier/acct/info?accountId
 * (data {balance, tyCoin, totalBalance} as strings), /uacct_business/courier/acct/jour/list
 * (accountId, count, page, changeCategory?, changeType?), /site/business/courier/express/order/batch/{batchId},
 * /site/business/courier/express/order/{expressOrderId}, /site/business/courier/account/journal/detail;
 * steward center/getAccountInfo, pay/getPaymentRule, pay/getBDPhone, pay/getQRActivity, pay/alipay,
 * pay/wechatpay, pay/ccbpay, pay/cmbpay and pay/getStatus (payments stay "not paid").
 * The balance is the courier record's "balance" (fen).
 */
public class AccountMoneyRoutes {

    static void register() {
    }
}
