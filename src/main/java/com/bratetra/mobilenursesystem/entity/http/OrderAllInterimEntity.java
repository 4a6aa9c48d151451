/*
 * Holds a list of OrderAllInterim entries, each pairing one patient with its orders; it does not
 * extend BaseBean.
 */
package com.bratetra.mobilenursesystem.entity.http;

import com.bratetra.mobilenursesystem.entity.show.OrderAllInterim;

import java.util.List;

/**
 * 查询护工全部患者的病人临时
 */

public class OrderAllInterimEntity {

    List<OrderAllInterim> Data;

    public List<OrderAllInterim> getData() {
        return Data;
    }
}
