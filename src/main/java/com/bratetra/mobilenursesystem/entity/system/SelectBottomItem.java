/*
 * Maps the patient_select table: an int key and a NOT NULL name, both with getters only, plus a
 * selection flag.
 */
package com.bratetra.mobilenursesystem.entity.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "patient_select", onCreated = "")
public class SelectBottomItem {
    @Column(name = "noId", property = "NOT NULL", isId = true, autoGen = false)
    int No;
    @Column(name = "itemName", property = "NOT NULL")
    String FilterName;

    public String getFilterName() {
        return FilterName;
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

    boolean isSelect;
}
