package com.bratetra.mobilenursesystem.model.entity.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 病人床号筛选，需要的数据类型
 */
@Table(name = "patient_selectarea")
public class SelectbyArea {
    /**
     * Id is a caller-assigned string key. Code and DeptId have no setters here but are NOT NULL.
     */
    @Column(name = "areaId", isId = true, autoGen = false, property = "NOT NULL")
    String Id;
    @Column(name = "areaName", property = "NOT NULL")
    String Name;
    @Column(name = "areacode", property = "NOT NULL")
    String Code;
    @Column(name = "deptId", property = "NOT NULL")
    String DeptId;

    public String getId() {
        return Id;
    }

    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }

    public String getDeptId() {
        return DeptId;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }
}
