/*
 * Maps the cabinet's numeric result codes for a batch delivery to named constants, with getCode
 * returning each constant's number.
 */
package com.dralero.ctsm.activity.scan.batch;

/**
 * 盲投时柜机返回的错误码(data.code)
 */
public enum BatchClientError {

    SUCCESS(0),
    /** 没有可用格口 */
    NO_BOX(401),
    /** 盲投任务不存在或已结束 */
    BATCH_NOT_FOUND_ERROR(404);

    private int code;

    BatchClientError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
