package com.bratetra.mobilenursesystem.model.sqldb;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * SQLite数据库操作工具类
 */

public class DbOperation<T> {

	/**
	 * 通过某个属性查询首位结果
	 *
	 * @param clz
	 * @param property
	 *            属性
	 * @param compare
	 *            条件
	 * @param value
	 *            值
	 * @return
	 */
	public T findFirst(Class<T> clz, String property, String compare, String value) {
		T t = null;
		try {
			t = XutilsDBtest.mydb.selector(clz).where(property, compare, value).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 查询所有
	 *
	 * @param clz
	 * @return
	 */
	public List<T> findAll(Class<T> clz) {
		List<T> lt = new ArrayList<>();
		try {
			lt = XutilsDBtest.mydb.findAll(clz);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (lt == null) {
			lt = new ArrayList<>();
		}
		return lt;
	}

	/**
	 * 通过某个属性查询所有结果
	 *
	 * @param clz
	 * @param property
	 *            属性
	 * @param compare
	 *            条件
	 * @param value
	 *            值
	 * @return
	 */
	public List<T> findAll(Class<T> clz, String property, String compare, String value) {
		List<T> lt = new ArrayList<>();
		try {
			lt = XutilsDBtest.mydb.selector(clz).where(property, compare, value).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (lt == null) {
			lt = new ArrayList<>();
		}
		return lt;
	}

	/**
	 * 通过某个属性查询结果数量
	 *
	 * @param clz
	 * @param property
	 *            属性
	 * @param compare
	 *            条件
	 * @param value
	 *            值
	 * @return
	 */
	public long findCount(Class<T> clz, String property, String compare, String value) {
		long l = 0;
		try {
			l = XutilsDBtest.mydb.selector(clz).where(property, compare, value).count();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * 查询所有表结果数量
	 *
	 * @param clz
	 * @return
	 */
	public long findCount(Class<T> clz) {
		long l = 0;
		try {
			l = XutilsDBtest.mydb.selector(clz).count();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * 存储更新数据(list)(saveOrUpdate(保存或更新实体, 根据id自动判断))
	 *
	 * @param list
	 */
	public void saveOrUpdate(List<T> list) {
		try {
			for (T o : list) {
				XutilsDBtest.mydb.saveOrUpdate(o);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储更新单条数据(saveOrUpdate(保存或更新实体, 根据id自动判断))
	 *
	 * @param t
	 */
	public void saveOrUpdate(T t) {
		try {
			XutilsDBtest.mydb.saveOrUpdate(t);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储或替代数据列表
	 * <p>
	 * （replace <br>
	 * 1，表中补存在的记录， inset。 <br>
	 * 2，表中存在的记录， delete a ，insert。）
	 *
	 * @param list
	 */
	public void replace(List<T> list) {
		try {
			for (T o : list) {
				XutilsDBtest.mydb.replace(o);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储或替代单条数据
	 *
	 * @param t
	 */
	public void replace(T t) {
		try {
			XutilsDBtest.mydb.replace(t);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
