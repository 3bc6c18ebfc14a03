/*
 * Reads a fixed six-byte field at offset 69 into checkCode, with no length field read first as the
 * length-prefixed responses do.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.util.PackageUtil;

public class CheckCodeBeans extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public String checkCode;

	public CheckCodeBeans(int requestCMD, boolean needShowProgess) {
		super(requestCMD, needShowProgess);
	}

	@Override
	protected void parsingData(byte[] allPackage) {
		checkCode=PackageUtil.readField(69, 6, allPackage);
	}

}
