/*
 * Parses a reply by taking the fixed 64-byte field at offset 69 as userId. No length prefix is
 * read first.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.util.PackageUtil;

public class RegisterBeans extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public String userId;

    public RegisterBeans(int requestType, boolean isShowProgerss) {
        super(requestType, isShowProgerss);
    }

    @Override
    protected void parsingData(byte[] response) {
        userId = PackageUtil.readField(69, 64, response);
    }

}
