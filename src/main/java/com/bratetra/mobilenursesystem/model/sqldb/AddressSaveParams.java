/*
 * Wraps an xUtils DbManager to read and write Params rows. It can check whether any row or a given
 * params value exists, load every row, insert one, and delete rows by address. Each call catches
 * DbException, prints it, and falls back to false, an empty list or no change, so callers never
 * see a database error.
 */
package com.bratetra.mobilenursesystem.model.sqldb;

import android.content.Context;

import com.bratetra.mobilenursesystem.model.entity.system.Params;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 地址保存SQL
 */

public class AddressSaveParams {
	public DbManager db;


	public AddressSaveParams(Context context, DbManager xdb) {
		db = xdb;
	}

	//判断是否存在任意参数记录
	public boolean exists(String cityname){
		// Returns true when the Params table holds at least one row, whatever that row contains.
		boolean isf=false;
		try {
			Params first = db.findFirst(Params.class);
			if(first!=null){
				isf=true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isf;
	}

	//判断参数是否存在
	public boolean existstr(String params){
		boolean isf=false;
		try {
			Params first = db.selector(Params.class).where("params","=",params).findFirst();
			if(first!=null){
				isf=true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isf;
	}

	/**
	 * 查询所有记录
	 * @return
	 */
	public List<Params> findAreaBy(){
		// Starts as an empty list, so a null result or a DbException still gives callers an empty
		// list rather than null.
		List<Params> findAreaByres =new ArrayList<>();
		try {
			List<Params> all = db.findAll(Params.class);
			if (all != null) {
				findAreaByres = all;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return findAreaByres;
	}

	/**
	 * 插入单条
	 * @param
	 */
	public void addArea(Params area){
		try {
			db.save(area);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除住址
	 */
	public void removeAddress(String address) {
		try {
			WhereBuilder b = WhereBuilder.b();
			b.and("address", "=", address);
			db.delete(Params.class, b);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}


}
