/*
 * Plain holder for one operation log entry: operation type, content, operator id, phone and role,
 * and the operation time as a long. It has accessors only, with no checks or derived values.
 */
package com.dralero.ctsm.bean.cabinetdelivery;

public class ExpressLog {
    private String operateType;
    private String operateContent;
    /**
     * operateId and operatePhone are typed Object, so callers must check the runtime type before
     * casting either one.
     */
    private Object operateId;
    private Object operatePhone;
    private String operateRole;
    private long operateTime;

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getOperateContent() {
        return operateContent;
    }

    public void setOperateContent(String operateContent) {
        this.operateContent = operateContent;
    }

    public Object getOperateId() {
        return operateId;
    }

    public void setOperateId(Object operateId) {
        this.operateId = operateId;
    }

    public Object getOperatePhone() {
        return operatePhone;
    }

    public void setOperatePhone(Object operatePhone) {
        this.operatePhone = operatePhone;
    }

    public String getOperateRole() {
        return operateRole;
    }

    public void setOperateRole(String operateRole) {
        this.operateRole = operateRole;
    }

    /**
     * Returned as the raw long; this class does no formatting or time-zone handling.
     */
    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }
}
