/*
 * Plain ORM entity: its annotations tell the ORM library which column each field maps to, and the
 * id column is also the primary key.
 */
package com.zennelio.appliance.db;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

/**
 * Maps to tab_notification: one row per push shown as a notification; its id is the notification
 * id, and is_read is "0" until the push is opened, then "1".
 */
@Table(name="tab_notification")
public class NotificationVO {
	@Id
	@Column(name="id",type="INTEGER")
	private int id;
	/**
	 * Stored as TEXT, so the read flag is the string "0" or "1", not a number.
	 */
	@Column(name="is_read",type="TEXT")
	private String isRead;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
