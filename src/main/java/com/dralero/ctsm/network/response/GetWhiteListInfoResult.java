/*
 * Response that carries one whitelist membership flag. The flag reads false until it is set.
 */
package com.dralero.ctsm.network.response;

public class GetWhiteListInfoResult extends ErrorResult {

    public boolean isInWhiteList() {
        return isInWhiteList;
    }

    public void setInWhiteList(boolean inWhiteList) {
        isInWhiteList = inWhiteList;
    }

    private boolean isInWhiteList;
}
