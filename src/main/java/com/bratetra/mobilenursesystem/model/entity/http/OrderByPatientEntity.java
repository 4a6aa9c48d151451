/*
 * BaseBean response carrying a patient's order items.
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;
import com.bratetra.mobilenursesystem.model.entity.system.BaseBean;

import java.util.List;

public class OrderByPatientEntity extends BaseBean {

    List<OrderItem> Data;

    /**
     * Returns Data as stored, which may be null.
     */
    public List<OrderItem> getData() {
        return Data;
    }
}
