/*
 * Reports a cabinet's box layout as DeviceItem entries, each holding a cabinet number and nested
 * GridBean lists. It implements Result itself rather than extending ErrorResult, so isSuccess
 * derives its answer from getCode, which chooses between the code and status fields.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.grid.GridBean;

import java.util.List;

/**
 * 功能作用：获取柜子箱子信息
 */
public class GetCabinetBoxResultV2 implements Result {
    private int status;
    private int code;
    private String msg;
    private List<DeviceItem> deviceItems;

    @Override
    public boolean isSuccess() {
        // Built on getCode, so a response that sets only status is judged by that status; 200 or 0
        // count as success.
        return getCode() == 200 || getCode() == 0;
    }

    @Override
    public int getCode() {
        // A positive code wins, otherwise status is used: code 0 with status 200 gives 200, and
        // code 500 gives 500 whatever status holds.
        return code > 0 ? code : status;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DeviceItem> getDeviceItems() {
        return deviceItems;
    }

    public void setDeviceItems(List<DeviceItem> deviceItems) {
        this.deviceItems = deviceItems;
    }

    public static class DeviceItem {
        private int cabNo;
        /**
         * Two levels of lists; each inner list is a group of GridBean, and either level is null
         * until set.
         */
        private List<List<GridBean>> boxItems;

        public List<List<GridBean>> getBoxItems() {
            return boxItems;
        }

        public void setBoxItems(List<List<GridBean>> boxItems) {
            this.boxItems = boxItems;
        }

        public int getCabNo() {
            return cabNo;
        }

        public void setCabNo(int cabNo) {
            this.cabNo = cabNo;
        }

    }
}
