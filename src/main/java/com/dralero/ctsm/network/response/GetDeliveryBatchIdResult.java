/*
 * Returns the batch id from an ErrorResult response as a long, which reads 0 when unset.
 */
package com.dralero.ctsm.network.response;

public class GetDeliveryBatchIdResult extends ErrorResult {
    private long batchId;

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }
}
