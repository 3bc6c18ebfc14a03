/*
 * Reads the earned express fee into expressMoney as a fixed sixteen-byte text field at 0x45 (69),
 * with no length prefix.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.util.PackageUtil;

public class ExpressMoneyBeans extends BaseResponse {
	public static String TAG = "ExpressMoneyBeans";
	private static final long serialVersionUID = 1L;
	private String expressMoney;//用户已赚取快递费
	
	/**
	 * Progress display is always off for this response.
	 */
	public ExpressMoneyBeans(int requestCMD) {
		super(requestCMD, false);
	}

	public String getExpressMoney() {
		return expressMoney;
	}

	public void setExpressMoney(String expressMoney) {
		this.expressMoney = expressMoney;
	}

	@Override
	protected void parsingData(byte[] allPackage) {
		expressMoney= PackageUtil.readField(0x45, 16, allPackage);
	}

}
