/*
 * Configures the ORM helper for the app's local database file zcappliance.db. It sets version 4
 * and lists the four entity classes whose tables the helper manages.
 */
package com.zennelio.appliance.db;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.zennelio.appliance.global.Constant;

/**
 * 数据库帮助类.
 * 
 */
public class DBSDHelper extends AbDBHelper {
	
    // 数据库路径
    public final static String DBPATH = Constant.FILE_DIR_PATH;
    
	/**
	 * 数据库名
	 */
    private static final String DBNAME = "zcappliance.db";
    /**
     * 数据库的实体对象
     */
    private static final Class<?>[] clazz = { 
    	UserVO.class,
    	AreaVo.class,
    	ProductTypeVo.class,
    	NotificationVO.class
    	};
    /**
     * 数据库版本.
     */
    private final static int DBVERSION = 4;
    /**
     * 构造函数.
     * @param context
     */
    public DBSDHelper(Context context) {
        // Each DAO in this package builds its own helper through this constructor, so all of them
        // use the same file name, version and entity list.
        super(context, DBNAME, null, DBVERSION, clazz);
    }
    
}
