package com.dralero.ctsm.network.response;

/**
 * 资金流水明细
 */
public class GetAccountJourInfoDetailResponse extends ErrorResult {
}
