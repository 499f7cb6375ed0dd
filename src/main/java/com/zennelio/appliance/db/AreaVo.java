/*
 * Maps one row of tab_area, which holds areas at two levels. As AreaDao reads it, a row whose
 * parent_id equals its own area_id is a province, and a row with another parent_id sits under that
 * parent. The area code, name, short name and parent code are all text columns, and id is the
 * integer key.
 */
package com.zennelio.appliance.db;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name="tab_area")
public class AreaVo {
	@Id
    @Column(name="id",type="INTEGER")
	private int id;
	@Column(name="area_id",type="TEXT")
	private String mAreaID;
	@Column(name="area_name" ,type="TEXT")
	private String mAreaName;
	@Column(name="area_name_jc",type="TEXT")
	private String mAreaNameJC;
	@Column(name="parent_id",type="TEXT")
	private String  mParentId;
	
	public String getmAreaID() {
		return mAreaID;
	}
	public void setmAreaID(String mAreaID) {
		this.mAreaID = mAreaID;
	}
	public String getmAreaName() {
		return mAreaName;
	}
	public void setmAreaName(String mAreaName) {
		this.mAreaName = mAreaName;
	}
	public String getmAreaNameJC() {
		return mAreaNameJC;
	}
	public void setmAreaNameJC(String mAreaNameJC) {
		this.mAreaNameJC = mAreaNameJC;
	}
	public String getmParentId() {
		return mParentId;
	}
	public void setmParentId(String mParentId) {
		this.mParentId = mParentId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
