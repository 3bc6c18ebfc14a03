/*
 * Wraps the notice switch in a nested DataBean; getData returns null when no data object was set,
 * so check it before calling isStatus.
 */
package com.dralero.ctsm.network.response;

/**
 * 柜机短信通知配置：data.status 为 true 时开启
 */
public class GetCabinetNoticeConfigResponse extends ErrorResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean status;

        public boolean isStatus() {
            return status;
        }
    }
}
