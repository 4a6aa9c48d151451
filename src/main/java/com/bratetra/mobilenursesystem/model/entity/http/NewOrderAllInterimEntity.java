/*
 * Holds a list of OrdersBean entries returned as is by getData(); it does not extend BaseBean.
 */
package com.bratetra.mobilenursesystem.model.entity.http;

import com.bratetra.mobilenursesystem.model.bean.OrdersBean;

import java.util.List;

/**
 * 查询护工全部患者的病人临时
 */

public class NewOrderAllInterimEntity {

    List<OrdersBean> Data;

    public List<OrdersBean> getData() {
        return Data;
    }
}
