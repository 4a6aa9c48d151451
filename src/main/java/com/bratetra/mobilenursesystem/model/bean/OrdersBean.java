/*
 * Carries a list of patient orders; the inner OrderBean wraps just one order.
 */
package com.bratetra.mobilenursesystem.model.bean;

import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

import java.util.List;

public class OrdersBean extends BaseBean {
    public List<PatientOrdersBean> data;

    public class OrderBean{
        public PatientOrdersBean data;
    }
}
