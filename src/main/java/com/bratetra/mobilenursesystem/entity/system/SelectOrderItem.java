/*
 * Maps the order_type table with an int key and a name, both read-only here, and keeps a selection
 * flag in memory.
 */
package com.bratetra.mobilenursesystem.entity.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "order_type", onCreated = "")
public class SelectOrderItem {
    @Column(name = "typeId", property = "NOT NULL", isId = true, autoGen = false)
    int No;
    @Column(name = "typeName", property = "NOT NULL")
    String Name;

    public String getName() {
        return Name;
    }

    public int getNo() {
        return No;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Not a column: setSelect changes only this object, never the stored row.
     */
    boolean isSelect;
}
