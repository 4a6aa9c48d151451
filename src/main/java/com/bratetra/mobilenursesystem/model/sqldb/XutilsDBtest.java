/*
 * Holds the shared DbManager that DbOperation reads through mydb, and builds the xUtils
 * configuration for database "internet.db", version 1, with transactions enabled. setDb must run
 * before any DbOperation call.
 */
package com.bratetra.mobilenursesystem.model.sqldb;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;

public class XutilsDBtest {
	// 数据库配置
	public static DbManager mydb = null;

	public static DbManager.DaoConfig getDaoConfig() {
		return new DbManager.DaoConfig()
		// 数据库名
		.setDbName("internet.db")
				// 是否开启事务
				.setAllowTransaction(true)
				// 数据库创建监听
				.setTableCreateListener(new DbManager.TableCreateListener() {
					public void onTableCreated(DbManager db,
							TableEntity<?> table) {
						// 创建表监听
					}
				})
				.setDbVersion(1);
	}

	public static void setDb(DbManager db) {
		mydb = db;
	}
}
