/*
 * Keeps the user record in the local database. getUserVO returns the first stored row, so the
 * table is treated as holding one user.
 */
package com.zennelio.appliance.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;

import java.util.List;

public class UserDao extends AbDBDaoImpl<UserVO> {
	public UserDao(Context context) {
		super(new DBSDHelper(context),UserVO.class);
	}
	
	//保存用户信息
	public long saveUserVO(UserVO vo) {
		long id;
		startWritableDatabase(true);
		//当在该表中存在
		if(queryOne(vo.getId())!=null){
			id =  update(vo);
		}else{
			id =  insert(vo);
		}
		setTransactionSuccessful();
		closeDatabase(true);
		return id;
	}
	
	//更新用户信息
	public boolean updateUserVO(UserVO vo) {
		startWritableDatabase(true);
		long id = update(vo);
		setTransactionSuccessful();
		closeDatabase(true);
		return id>0?true:false;
	}
	
	//查询用户信息
	public UserVO getUserVO() {
		startReadableDatabase(false);
		List<UserVO> lst = queryList();
		closeDatabase(false);
		// Never returns null; with no stored user, a new empty UserVO is returned.
		if(lst!= null && lst.size()>0){
			return lst.get(0);
		}
		return new UserVO();
	}
}
