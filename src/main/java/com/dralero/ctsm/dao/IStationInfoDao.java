package com.dralero.ctsm.dao;

import com.dralero.ctsm.pinneview.Item;

import java.util.List;

/**
 * 报表记录操作的接口
 */
public interface IStationInfoDao {
	/**
	 * 保存一条记录 报表信息
	 * @param model
	 */
	public  void saveDeliverRecode(Item model) throws Exception;
	/**
	 * 保存一组报表信息
	 * @param list
	 */
	public  void saveDeliverRecodeList(List<Item> list);
	
	/**
	 * Save methods are the same as the delivery record DAO, but reading is limited to one site and
	 * there is no delete.
	 */
	public  List<Item> getDeliverRecodeList(String siteId);
	
	
	/**
	 * 获取站点的运费信息
	 * @param siteId
	 * @return
	 */
	public  String getSiteDeliverMoney(String siteId);
	/**
	 * 获取最近的投递过的时间信息
	 * @return
	 */
	public  String getRencentlyPostTime();
}
