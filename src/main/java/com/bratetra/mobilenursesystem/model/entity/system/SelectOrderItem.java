package com.bratetra.mobilenursesystem.model.entity.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 医嘱-筛选功能中，需要的数据类型
 */
@Table(name = "order_type")
public class SelectOrderItem {
    /**
     * No is the caller-assigned key for each order type.
     */
    @Column(name = "typeId", isId = true, autoGen = false, property = "NOT NULL")
    int No;
    @Column(name = "typeName", property = "NOT NULL")
    String Name;
    /**
     * Not a column; selection is in memory only.
     */
    boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getNo() {
        return No;
    }

    public String getName() {
        return Name;
    }
}
