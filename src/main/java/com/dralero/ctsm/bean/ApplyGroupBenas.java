/*
 * Reply for a group application. After the common message field, it reads a single group id field
 * at 69, which getGroupId returns.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.util.PackageUtil;

public class ApplyGroupBenas extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private String groupId;

	public ApplyGroupBenas(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	@Override
	protected void parsingData(byte[] response) {
		groupId = PackageUtil.readField(69, 64, response);
	}

	public String getGroupId() {
		return groupId;
	}
}
