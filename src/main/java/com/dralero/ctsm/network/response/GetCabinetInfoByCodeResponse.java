/*
 * Read-only holder for the cabinet details returned after scanning a cabinet's code. Every field
 * has a getter and none has a setter, and an absent field reads as 0, false or null.
 */
package com.dralero.ctsm.network.response;

/**
 * 扫柜机二维码得到的柜子信息，onlineStatus 为 1 表示在线
 */
public class GetCabinetInfoByCodeResponse extends ErrorResult {
    private int onlineStatus;
    private int cabinetId;
    private String cabinetName;
    private String address;
    private int distance;
    private String bluetoothMac;
    private int boxShowFlag;
    private int overdueOn;
    /**
     * overdueFlag is a boolean while the neighbouring overdueOn is an int; nothing in this class
     * ties the two together, so read each one on its own.
     */
    private boolean overdueFlag;
    private int remoteDeliverVersion;
    private int remoteBatchDeliverVersion;

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getCabinetId() {
        return cabinetId;
    }

    public String getCabinetName() {
        return cabinetName;
    }

    public String getAddress() {
        return address;
    }

    public int getDistance() {
        return distance;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public int getBoxShowFlag() {
        return boxShowFlag;
    }

    public int getOverdueOn() {
        return overdueOn;
    }

    public boolean isOverdueFlag() {
        return overdueFlag;
    }

    public int getRemoteDeliverVersion() {
        return remoteDeliverVersion;
    }

    public int getRemoteBatchDeliverVersion() {
        return remoteBatchDeliverVersion;
    }
}
