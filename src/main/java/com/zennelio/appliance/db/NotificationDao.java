/*
 * Stores and reads notification rows. Reads open a readable database and close it afterwards.
 * Writes open a writable one inside a transaction, which is marked successful before closing.
 */
package com.zennelio.appliance.db;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;

public class NotificationDao extends AbDBDaoImpl<NotificationVO> {

	public NotificationDao(Context context) {
		super(new DBSDHelper(context),NotificationVO.class);
	}
	/**判断通知信息是否已经阅读
	 * @param id
	 * @return
	 */
	public boolean checkNotificationIsRead(int id){
		boolean result = false;
		startReadableDatabase(false);
		// Requires a stored row with this id; the notification counts as read only when isRead is
		// exactly "1".
		if("1".equals(queryOne(id).getIsRead())){
			result = true;
		}
		closeDatabase(false);
		return result;
	}
	public int getNotificationId(){
		int id = 1;
		startReadableDatabase(false);
		// max(id) is NULL on an empty table, so the method then returns 1. Otherwise the query
		// runs a second time to parse the largest id.
		String sql = "SELECT max(id) as id from tab_notification";
		if(queryMapList(sql, null).get(0).get("id".toLowerCase())!= null){
			id = Integer.parseInt(queryMapList(sql, null).get(0).get("id".toLowerCase()));
		}
		closeDatabase(false);
		return id;
	}
	/**
	 * 保存通知信息
	 * 
	 */
	public int saveNotifcation(NotificationVO vo){
		startWritableDatabase(true);
		// The row id returned by insert is narrowed to int.
		int id = (int) insert(vo);
		setTransactionSuccessful();
		closeDatabase(true);
		return id;
	}
	
	
	//查询消息
	public NotificationVO findNotificationVO(int id) {
		startReadableDatabase(false);
		NotificationVO vo = queryOne(id);
		closeDatabase(false);
		return vo;
	}
	
	
	/**
	 * 更新消息的状态
	 * @param vo
	 * @return update的返回值
	 */
	public int updateNotificationVO(NotificationVO vo){
		startWritableDatabase(true);
		int id = (int) update(vo);
		setTransactionSuccessful();
		closeDatabase(true);
		return id;
	}
}
