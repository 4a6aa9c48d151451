/*
 * Wraps a list of patient items as a BaseBean response.
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部 病人基本信息
 */
public class AllPatientEntity extends BaseBean {

    List<PatientItem> data;

    /**
     * Null data yields a fresh empty list that is not stored, so changes to it are not kept.
     */
    public List<PatientItem> getData() {
        return data == null ? new ArrayList<>() : data;
    }
}
