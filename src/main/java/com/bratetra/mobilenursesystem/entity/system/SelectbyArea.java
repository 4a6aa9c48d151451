/*
 * Maps the patient_selectarea table, keyed by the string Id, with four NOT NULL string columns.
 */
package com.bratetra.mobilenursesystem.entity.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "patient_selectarea", onCreated = "")
public class SelectbyArea {
    @Column(name = "areaId", property = "NOT NULL", isId = true, autoGen = false)
    String Id;
    @Column(name = "areacode", property = "NOT NULL")
    String Code;
    @Column(name = "deptId", property = "NOT NULL")
    String DeptId;
    @Column(name = "areaName", property = "NOT NULL")
    String Name;

    public String getCode() {
        return Code;
    }

    public String getDeptId() {
        return DeptId;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    /**
     * Setters exist only for Id and Name; Code and DeptId have no setter in this class.
     */
    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }
}
