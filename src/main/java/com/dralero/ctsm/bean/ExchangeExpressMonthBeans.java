/*
 * Only forwards its constructor arguments to BaseResponse and adds no fields or parsing of its
 * own.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.base.BaseResponse;

public class ExchangeExpressMonthBeans extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public ExchangeExpressMonthBeans(int requestCMD, boolean needShowProgess) {
		super(requestCMD, needShowProgess);
	}

}
