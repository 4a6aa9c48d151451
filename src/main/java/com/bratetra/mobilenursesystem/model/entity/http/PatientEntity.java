/*
 * BaseBean response carrying one patient item.
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

public class PatientEntity extends BaseBean {

    private PatientItem data;

    public PatientItem getData() {
        return data;
    }

    /**
     * Returns this so the call can be chained.
     */
    public PatientEntity setData(PatientItem data) {
        this.data = data;
        return this;
    }
}
