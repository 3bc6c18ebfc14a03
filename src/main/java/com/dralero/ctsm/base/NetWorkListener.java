package com.dralero.ctsm.base;

/**
 * 网络访问返回的数据结果监听
 * 
 */
public interface NetWorkListener {
	/**
	 * 基类实现，数据返回，保存到返回对象中
	 * @param baseResponse 结果实体
	 */
	public void doSuccess(BaseResponse baseResponse);

	/**
	 * 基类实现，错误信息保存到返回对象中
	 * @param baseResponse 结果实体
	 */
	public void doError(BaseResponse baseResponse);
}
