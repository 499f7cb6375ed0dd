/*
 * Maps one row of tab_product_type, pairing a text sort code with its display name under an
 * integer key; ProductTypeDao looks names up by the sort code.
 */
package com.zennelio.appliance.db;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name="tab_product_type")
public class ProductTypeVo {
	@Id
    @Column(name="id",type="INTEGER")
	private int id;//主键
	@Column(name="sort_id",type="TEXT")
	private String mSortID;
	@Column(name="sort_name" ,type="TEXT")
	private String mSortName;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getmSortID() {
		return mSortID;
	}
	
	public void setmSortID(String mSortID) {
		this.mSortID = mSortID;
	}
	public String getmSortName() {
		return mSortName;
	}
	public void setmSortName(String mSortName) {
		this.mSortName = mSortName;
	}
	
}
