/*
 * Holds a list of interim order items and extends no base class.
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.entity.show.OrderAllInterim;

import java.util.List;

public class OrderAllInterimEntity {

    List<OrderAllInterim> Data;

    public List<OrderAllInterim> getData() {
        return Data;
    }

}
