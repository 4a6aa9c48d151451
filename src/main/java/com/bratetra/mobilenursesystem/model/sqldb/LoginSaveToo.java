/*
 * Stores and looks up saved login records (LoginSave) through an injected xUtils DbManager. The
 * database methods print and swallow DbException, returning false, null or an empty list instead.
 * existstr and existstr_obj only search a list the caller already loaded, for example from
 * findAreaBy, and never query the table. saveOrUpdate skips records without a username, and
 * removeAddress deletes by username.
 */
package com.bratetra.mobilenursesystem.model.sqldb;

import android.content.Context;

import com.bratetra.mobilenursesystem.model.entity.system.LoginSave;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 登录信息保存SQL
 */

public class LoginSaveToo {
	private DbManager db;


	public LoginSaveToo(Context context, DbManager db) {
		this.db = db;
	}

	//判断是否存在任意用户
	public boolean exists(String cityname) {
		boolean isf = false;
		try {
			LoginSave first = db.findFirst(LoginSave.class);
			if (first != null) {
				isf = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isf;
	}

	//判断用户是否存在
	public boolean existstr(String logName, List<LoginSave> list) {
		boolean isf = false;
		// Linear scan with String.equals, so matching is exact and case-sensitive; it stops at the
		// first username match and returns false for an empty list.
		for (LoginSave loginSave : list) {
			if (loginSave.getUsername().equals(logName)) {
				isf = true;
				break;
			}
		}
		return isf;
	}

	//按登录名查找用户
	public LoginSave existstr_obj(String logName, List<LoginSave> list) {
		LoginSave match = null;
		// Compares loginName, not username as existstr does, and returns the first matching
		// record, or null when nothing matches or the list is empty.
		for (LoginSave loginSave : list) {
			if (loginSave.getLoginName().equals(logName)) {
				match = loginSave;
				break;
			}
		}
		return match;
	}

	/**
	 * 查询所有记录
	 *
	 * @return
	 */
	public List<LoginSave> findAreaBy() {
		List<LoginSave> findAreaByres = new ArrayList<>();
		try {
			List<LoginSave> all = db.findAll(LoginSave.class);
			if (all != null) {
				findAreaByres = all;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return findAreaByres;
	}

	/**
	 * 根据用户名查询
	 *
	 * @return
	 */
	public LoginSave findAreaByone(String username) {
		LoginSave findAreaByres = null;
		try {
			// Null when no row has this username or when the query fails; the caller cannot tell
			// the two apart.
			findAreaByres = db.selector(LoginSave.class).where("username", "=", username).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return findAreaByres;
	}

	/**
	 * 插入单条
	 * @param
	 */
	public void addArea(LoginSave loginSave) {
		try {
			db.save(loginSave);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存或更新
	 * @param
	 */
	public void saveOrUpdate(LoginSave loginSave) {
		// A record with a null or empty username is ignored without any write or error.
		if (loginSave.getUsername() != null && !"".equals(loginSave.getUsername())) {
			try {
				db.saveOrUpdate(loginSave);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据用户名删除
	 */
	public void removeAddress(String username) {
		try {
			WhereBuilder b = WhereBuilder.b();
			b.and("username", "=", username);
			db.delete(LoginSave.class, b);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}


}
