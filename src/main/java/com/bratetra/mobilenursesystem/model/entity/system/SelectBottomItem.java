package com.bratetra.mobilenursesystem.model.entity.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 医嘱免取药底部按钮所包含的数据类型
 */
@Table(name = "patient_select")
public class SelectBottomItem {
    /**
     * No is the caller-assigned key and must be unique per filter.
     */
    @Column(name = "noId", isId = true, autoGen = false, property = "NOT NULL")
    int No;
    @Column(name = "itemName", property = "NOT NULL")
    String FilterName;

    /**
     * isSelect is not a column, so selection is kept only in memory.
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

    public String getFilterName() {
        return FilterName;
    }
}
