package com.dralero.ctsm.event;

/**
 * 运单信息更新通知
 */
public class EventDeliveryTaskChanged {
}
