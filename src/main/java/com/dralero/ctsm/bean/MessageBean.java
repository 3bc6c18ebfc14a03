package com.dralero.ctsm.bean;

/**
 * 消息 (an empty row of the older message and coupon lists)
 */
public class MessageBean {
}
