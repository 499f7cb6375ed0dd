/*
 * Reads product types from tab_product_type, either the whole list or the name for one sort code.
 * Each query opens a readable database and closes it afterwards.
 */
package com.zennelio.appliance.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;

import java.util.List;
import java.util.Map;

public class ProductTypeDao extends AbDBDaoImpl<ProductTypeVo> {

	public ProductTypeDao(Context context) {
		super(new DBSDHelper(context),ProductTypeVo.class);
	}
	/**
	 * 获取所有数据
	 * @return
	 */
	public List<ProductTypeVo> getAllProductTypeData() {
		startReadableDatabase(false);
		List<ProductTypeVo> lst = queryList();
		closeDatabase(false);
		return lst;
	}
	/**
	 * 通过产品id取当前名称
	 *
	 */
	public String getProductNameByCode(String productid){
		String productName = "";
		startReadableDatabase(false);
		// Returns the sort_name of the first row whose sort_id matches, or an empty string when
		// none does.
		String sql = "select * from tab_product_type where sort_id=?";
		String[] params = new String[]{productid};
		List<Map<String, String>> lst = queryMapList(sql, params);
		if(lst!= null && lst.size()>0){
			productName = lst.get(0).get("sort_name");
		}
		closeDatabase(false);
		return productName;
	}
}
