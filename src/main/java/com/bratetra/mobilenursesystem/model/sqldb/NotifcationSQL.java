/*
 * Persists notification entries (NFContent) through an injected xUtils DbManager. It can list all
 * entries, insert one, save or update one, delete one by id, or clear the table. Each DbException
 * is printed and swallowed, so a failure leaves the table unchanged without telling the caller.
 */
package com.bratetra.mobilenursesystem.model.sqldb;

import android.content.Context;

import com.bratetra.mobilenursesystem.model.entity.system.NFContent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 通知保存SQL
 */

public class NotifcationSQL {
	private DbManager db;


	public NotifcationSQL(Context context, DbManager db) {
		this.db = db;
	}

	/**
	 * 查询所有记录
	 *
	 * @return
	 */
	public List<NFContent> findAreaBy() {
		List<NFContent> findAreaByres = new ArrayList<>();
		try {
			findAreaByres = db.findAll(NFContent.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Turns a null result from findAll into an empty list, so callers can iterate without a
		// null check.
		return findAreaByres != null ? findAreaByres : new ArrayList<NFContent>();
	}

	/**
	 * 插入单条
	 * @param
	 */
	public void addArea(NFContent content) {
		try {
			db.save(content);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据id删除通知
	 */
	public void removeAddress(int id) {
		try {
			WhereBuilder b = WhereBuilder.b();
			// Deletes every row whose id column equals the given value; an id with no row deletes
			// nothing.
			b.and("id", "=", id);
			db.delete(NFContent.class, b);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 保存或更新通知
	 */
	public void saveOrUpdate(NFContent content) {
		try {
			db.saveOrUpdate(content);
		} catch (DbException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 删除所有通知
	 */
	public void deleteAllMessage(){
		try {
			db.delete(NFContent.class);//删除表里所有数据
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
