/*
 * Base class for parsed server replies. It holds the request bytes, the request type, a progress
 * flag and the reply or error text. On success, parsingBaseData reads the common message field and
 * then hands the same bytes to the parsingData hook, which subclasses override. On failure,
 * parsingErrorData fills errorMessage.
 */
package com.dralero.ctsm.base;

import com.dralero.ctsm.util.PackageUtil;

import java.io.Serializable;

/**
 * 请求返回结果实体基类
 *
 */
public class BaseResponse implements Serializable {
	protected boolean isShowProgerss = true;

	protected int requestType;

	protected String returnMessage;

	protected String errorMessage;

	protected boolean isSuccess;

	/**
	 * Holds the outgoing request bytes. After a reply arrives, RequestTaskHttps replaces them with
	 * the decrypted reply bytes.
	 */
	protected byte[] request;

	public byte[] getRequest() {
		return request;
	}

	public void setRequest(byte[] request) {
		this.request = request;
	}

	public boolean isShowProgerss() {
		return isShowProgerss;
	}

	public void setShowProgerss(boolean isShowProgerss) {
		this.isShowProgerss = isShowProgerss;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * 构造函数
	 * @param requestType 请求类型
	 * @param isShowProgerss 是否显示进度条
	 */
	public BaseResponse(int requestType, boolean isShowProgerss) {
		this.requestType = requestType;
		this.isShowProgerss = isShowProgerss;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	/**
	 * 用于请求成功后数据赋值和解析，只读取公共字段数据，然后回调到parsingData方法,方便子类进行后续业务相关数据的解析
	 * @param response 结果msg
	 */
	protected final void parsingBaseData(byte[] response) {
		// The method is final, so the common field is always read before the subclass hook runs on
		// the same array.
		isSuccess = true;
		returnMessage = PackageUtil.readField(5, 64, response);
		parsingData(response);
	}

	/**
	 * 用于子类数据赋值，子类实现自然数据的赋值与解析
	 * @param response 結果msg
	 */
	protected void parsingData(byte[] response) {
		
	}

	/**
	 * 保存数据到本地
	 */
	protected void saveInNative() {
		
	}

	/**
	 * 解析数据失败信息
	 * @param response 结果byte信息
	 */
	public final void parsingErrorData(byte[] response) {
		// This reads the same field that parsingBaseData reads as returnMessage. A non-null
		// errorMessage is what makes RequestTaskHttps report the result through doError.
		errorMessage = PackageUtil.readField(5, 64, response);
	}

}
