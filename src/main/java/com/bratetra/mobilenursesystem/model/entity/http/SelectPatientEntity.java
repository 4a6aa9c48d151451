/*
 * Carries a list of PatientItem from the model.entity.show package, returned as is by getData();
 * Data stays null until assigned.
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

import java.util.List;

/**
 * 查询病人返回的信息
 */
public class SelectPatientEntity extends BaseBean {
    List<PatientItem> Data;

    public List<PatientItem> getData() {
        return Data;
    }

}
