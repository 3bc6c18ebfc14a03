/*
 * Carries one int count, which reads 0 when not set.
 */
package com.dralero.ctsm.network.response;

/**
 * 柜子里逾期未取的件数
 */
public class GetOverdueOrderCountResult extends ErrorResult {
    private int count;

    public int getCount() {
        return count;
    }
}
