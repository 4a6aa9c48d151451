/*
 * Response whose data field is a list of vital sign items.
 */
package com.bratetra.mobilenursesystem.model.bean;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

import java.util.List;

public class AllVitalSignBean extends BaseBean {
    public List<VitalSignItems> data;
}
