package com.dralero.ctsm.event;

/**
 * web socket 状态变更通知
 */
public class EventWSChanged {
}
