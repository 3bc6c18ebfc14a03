package com.dralero.ctsm.dao;

import com.dralero.ctsm.pinneview.Item;

import java.util.List;

/**
 * 报表记录操作的接口
 *
 */
public interface IDeliverRecodeDao {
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
	 * Records and separators come back in table order.
	 */
	public  List<Item> getDeliverRecodeList();
	/**
	 * Removes every saved row.
	 */
	public void  delete();
}
