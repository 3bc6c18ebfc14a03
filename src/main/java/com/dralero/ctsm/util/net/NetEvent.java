/*
 * An immutable carrier of one flag, which is true when a connected network was found.
 */
package com.dralero.ctsm.util.net;

/**
 * 网络状态变化事件（EventBus）
 */
public class NetEvent {

    private boolean isNet;

    public NetEvent(boolean isNet) {
        this.isNet = isNet;
    }

    public boolean isNet() {
        return isNet;
    }
}
