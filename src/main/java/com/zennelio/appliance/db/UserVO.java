/*
 * Plain ORM entity: its annotations map id (the primary key) and the login name to columns, and
 * the ORM library reads and writes the fields through them.
 */
package com.zennelio.appliance.db;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

/**
 * Maps to tab_user: the signed-in user, one row.
 */
@Table(name="tab_user")
public class UserVO {
	@Id
	@Column(name="id",type="INTEGER")
	private int id;
	@Column(name="user_login_name",type="TEXT")
	private String mUserLoginName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getmUserLoginName() {
		return mUserLoginName;
	}
	public void setmUserLoginName(String mUserLoginName) {
		this.mUserLoginName = mUserLoginName;
	}
}
