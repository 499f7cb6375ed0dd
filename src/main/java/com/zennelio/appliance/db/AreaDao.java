/*
 * Reads the tab_area table into region data. Provinces are rows whose parent_id equals their own
 * area_id, and their cities are the other rows that point at that id. Each method opens a readable
 * database, runs its queries, and closes it before returning.
 */
package com.zennelio.appliance.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.zennelio.appliance.model.CityModel;
import com.zennelio.appliance.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AreaDao extends AbDBDaoImpl<AreaVo> {

	public AreaDao(Context context) {
		super(new DBSDHelper(context),AreaVo.class);
	}
	/**
	 * 获取所有数据
	 * @return
	 */
	public List<ProvinceModel> getAllProvincesData() {
		List<ProvinceModel> lst = new ArrayList<ProvinceModel>();
		startReadableDatabase(false);
		String provinceSql = "select * from tab_area where parent_id=area_id";
		String citySql = "select * from tab_area where parent_id=? and parent_id <> area_id";
		// One city query runs per province. Because a province's parent_id equals its area_id,
		// binding parent_id selects its children. The <> clause keeps the province itself out of
		// its own city list.
		List<AreaVo> provinceList = rawQuery(provinceSql, null, AreaVo.class);
		for(AreaVo vo : provinceList){
			ProvinceModel provinceModel = new ProvinceModel();
			provinceModel.setmAreaID(vo.getmAreaID());
			provinceModel.setmAreaName(vo.getmAreaName());
			provinceModel.setmAreaNameJC(vo.getmAreaNameJC());
			String[] params = new String[]{vo.getmParentId()};
			List<AreaVo> cityList = rawQuery(citySql, params, AreaVo.class);
			for(AreaVo cityVo : cityList){
				CityModel cityModel = new CityModel();
				cityModel.setmAreaID(cityVo.getmAreaID());
				cityModel.setmAreaName(cityVo.getmAreaName());
				cityModel.setmAreaNameJC(cityVo.getmAreaNameJC());
				provinceModel.getCityList().add(cityModel);
			}
			lst.add(provinceModel);
		}
		closeDatabase(false);
		return lst;
	}
	
	/**
	 * 通过areacode取当前名称
	 *
	 */
	public String getAreaNameByAreaCode(String areaid){
		String areaName = "";
		startReadableDatabase(false);
		String sql = "select * from tab_area where area_id=?";
		// A code stored with a "--" suffix is tried first, then the bare code. The result is the
		// area name, a semicolon and whichever code matched. For example, "3301" stored as
		// "3301--" yields name;3301--, and no match yields an empty string.
		String[] params = new String[]{areaid + "--"};
		List<Map<String, String>> lst = queryMapList(sql, params);
		if(lst!= null && lst.size()>0){
			areaName = lst.get(0).get("area_name");
			areaName+= ";"+areaid + "--";
		}else{
			params = new String[]{areaid};
			lst = queryMapList(sql, params);
			if(lst!= null && lst.size()>0){
				areaName = lst.get(0).get("area_name");
				areaName+= ";"+areaid;
			}
		}
		closeDatabase(false);
		return areaName;
	}
}
