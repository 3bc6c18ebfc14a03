package com.dralero.ctsm.network.response;

/**
 * 快速投递数量
 */
public class GetQuickDeliveryCountResult extends ErrorResult {
}
