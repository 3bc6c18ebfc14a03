/*
 * Holds the Qiniu upload token and the domain for uploaded files; both are null when the reply
 * lacks them.
 */
package com.dralero.ctsm.service.qiniuupload.bean;

import com.dralero.ctsm.network.response.ErrorResult;

/**
 * 七牛上传凭证和文件访问域名
 */
public class QiNiuTokenBean extends ErrorResult {
    private String token;
    private String domainUrl;

    public String getToken() {
        return token;
    }

    public String getDomainUrl() {
        return domainUrl;
    }
}
