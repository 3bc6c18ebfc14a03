/*
 * Reads a URL from the 256-byte field at offset 69 of a response packet; the constructor always
 * passes false as the base class's second argument.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.util.PackageUtil;

public class UserIconBeans extends BaseResponse{
	public String url;

	public UserIconBeans(int requestId) {
		super(requestId, false);
	}

	@Override
	protected void parsingData(byte[] response) {
		url = PackageUtil.readField(69, 256, response);
	}

}
