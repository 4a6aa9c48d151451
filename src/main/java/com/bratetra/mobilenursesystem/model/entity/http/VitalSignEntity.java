/*
 * Holds a list of VitalSignItem entries returned as is by getData(); it does not extend BaseBean.
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.entity.show.VitalSignItem;

import java.util.List;

/**
 * 查询护工选中患者的体征
 */

public class VitalSignEntity {
    List<VitalSignItem> Data;

    public List<VitalSignItem> getData() {
        return Data;
    }
}
