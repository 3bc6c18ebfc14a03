/*
 * Read-only reply for a batch: a total, a check-in type, a unit price kept as a string, used and
 * unused counts, and the item list. Nothing in the class sets these fields, so the list stays null
 * when the reply leaves it out.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.AccountJourInfoDetailItem;

import java.util.List;

/**
 * 资金流水对应的驿站入库批次
 */
public class GetAccountJourBatchResponse extends ErrorResult {
    private int total;
    private int checkinType;
    private String deliveryUnitPrice;
    private int usedCount;
    private int unusedCount;
    private List<AccountJourInfoDetailItem> expressItems;

    public int getTotal() {
        return total;
    }

    public int getCheckinType() {
        return checkinType;
    }

    public String getDeliveryUnitPrice() {
        return deliveryUnitPrice;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public int getUnusedCount() {
        return unusedCount;
    }

    public List<AccountJourInfoDetailItem> getExpressItems() {
        return expressItems;
    }
}
