/*
 * Offers the same query and write helpers as DbOperation, fixed to NurseNotesDbItem and bound to
 * the DbManager given in the constructor instead of the static XutilsDBtest.mydb. Reads take a
 * column, an operator such as "=" and a value, which go straight into an xUtils where clause.
 * Writes go through saveOrUpdate, replace or delete. Every DbException is printed and swallowed,
 * so failures show up only as null, an empty list, zero or an empty table name. existstr searches
 * a list already in memory rather than the table.
 */
package com.bratetra.mobilenursesystem.model.sqldb;

import android.content.Context;

import com.bratetra.mobilenursesystem.model.entity.system.NurseNotesDbItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

/**
 * 护理记录数据库保存
 */

public class NurseDbSave {
    private DbManager db;


    public NurseDbSave(Context context, DbManager db) {
        this.db = db;
    }

    /**
     * Returns the table name xUtils maps NurseNotesDbItem to, or an empty string if the lookup
     * throws.
     */
    public String getTable(Class<NurseNotesDbItem> clzz) {
        try {
            TableEntity<NurseNotesDbItem> table = db.getTable(clzz);
            return table.getName();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 通过某个属性查询首位结果
     *
     * @param clz
     * @param property 属性
     * @param compare  条件
     * @param value    值
     * @return
     */
    public NurseNotesDbItem findFirst(Class<NurseNotesDbItem> clz, String property, String compare, String value) {
        NurseNotesDbItem t = null;
        try {
            // Null both when no row satisfies property, compare and value and when the query
            // fails, so a null result does not tell the two apart.
            t = db.selector(clz).where(property, compare, value).findFirst();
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
    public List<NurseNotesDbItem> findAll(Class<NurseNotesDbItem> clz) {
        List<NurseNotesDbItem> lt = new ArrayList<>();
        try {
            lt = db.findAll(clz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // findAll can yield null, so it is replaced with an empty list; with the initial empty
        // list covering the exception path, the caller always receives a non-null list.
        if (lt == null) {
            lt = new ArrayList<>();
        }
        return lt;
    }

    /**
     * 通过某个属性查询所有结果
     *
     * @param clz
     * @param property 属性
     * @param compare  条件
     * @param value    值
     * @return
     */
    public List<NurseNotesDbItem> findAll(Class<NurseNotesDbItem> clz, String property, String compare, String value) {
        List<NurseNotesDbItem> lt = new ArrayList<>();
        try {
            lt = db.selector(clz).where(property, compare, value).findAll();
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
     * @param property 属性
     * @param compare  条件
     * @param value    值
     * @return
     */
    public long findCount(Class<NurseNotesDbItem> clz, String property, String compare, String value) {
        long l = 0;
        try {
            l = db.selector(clz).where(property, compare, value).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Zero covers both no matching rows and a failed query.
        return l;
    }

    /**
     * 查询所有表结果数量
     *
     * @param clz
     * @return
     */
    public long findCount(Class<NurseNotesDbItem> clz) {
        long l = 0;
        try {
            l = db.selector(clz).count();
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
    public void saveOrUpdate(List<NurseNotesDbItem> list) {
        // The try wraps the whole loop, so a DbException on one item ends it: items before it stay
        // written and later ones are skipped. For a list of 3 where the second fails, only the
        // first is stored.
        try {
            for (NurseNotesDbItem o : list) {
                db.saveOrUpdate(o);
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
    public void saveOrUpdate(NurseNotesDbItem t) {
        try {
            db.saveOrUpdate(t);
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
    public void replace(List<NurseNotesDbItem> list) {
        try {
            // Each element is replaced in turn; a DbException ends the loop, leaving earlier
            // elements replaced and later ones untouched.
            for (NurseNotesDbItem o : list) {
                db.replace(o);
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
    public void replace(NurseNotesDbItem t) {
        try {
            db.replace(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //判断记录是否存在
    public boolean existstr(String ctlID, List<NurseNotesDbItem> list) {
        boolean isf = false;
        for (NurseNotesDbItem item : list) {
            // Exact, case-sensitive match on CTLId against the in-memory list; returns at the
            // first hit, and false for an empty list.
            if (item.getCTLId().equals(ctlID)) {
                isf = true;
                break;
            }
        }
        return isf;
    }

    /**
     * 删除单个
     */
    public void delete(NurseNotesDbItem item) {
        try {
        	db.delete(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
