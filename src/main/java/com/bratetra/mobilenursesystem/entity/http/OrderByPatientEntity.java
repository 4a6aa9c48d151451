/*
 * Returns its OrderItem list as is; each item pairs a list of order lines with one OrderInfo
 * block.
 */
package com.bratetra.mobilenursesystem.entity.http;

import com.bratetra.mobilenursesystem.entity.show.OrderItem;
import com.bratetra.mobilenursesystem.entity.system.BaseBean;

import java.util.List;

/**
 * 获取单个病人病历返回信息
 */
public class OrderByPatientEntity extends BaseBean {
    List<OrderItem> Data;

    public List<OrderItem> getData() {
        return Data;
    }
}
